/*
 * Builds ready-made Intents for picking images or files, capturing a photo into a given Uri,
 * opening a store page, links, mail, the dialer, files and map points. Most methods only build and
 * return the Intent, leaving the start to the caller; openChromeTabsWith launches a Custom Tab
 * itself.
 */
package ru.velnevan.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.browser.customtabs.CustomTabsIntent

object IntentUtils {

    /**
     * EXTRA_LOCAL_ONLY limits the chooser to content already on the device.
     */
    fun pickPhotoIntent() = Intent(Intent.ACTION_GET_CONTENT)
        .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        .apply {
            type = "image/*"
        }

    /**
     * With EXTRA_OUTPUT the camera app writes the full image to tempFileUri, so the caller must
     * create that Uri first.
     */
    fun takePictureIntent(
        tempFileUri: Uri
    ) = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri)

    fun pickFileIntent() = Intent(Intent.ACTION_OPEN_DOCUMENT)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        .apply {
            type = "*/*"
        }

    fun openAppGooglePlayIntent(appId: String): Intent = Intent(
        Intent.ACTION_VIEW
    ).setData(Uri.parse("market://details?id=$appId"))

    fun openUriIntent(uri: String): Intent = Intent(
        Intent.ACTION_VIEW, Uri.parse(uri)
    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)


    /**
     * The "@" in the address stays unescaped, while the rest is encoded; null subject or body
     * become empty, so "Hi there" turns into "Hi%20there".
     */
    fun openMailIntent(mail: String, sub: String?, body: String?): Intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("mailto:?to=${Uri.encode(mail, "@")}&subject=${Uri.encode(sub.orEmpty())}&body=${Uri.encode(body.orEmpty())}")
    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    fun dialIntent(phone: String): Intent = Intent(
        Intent.ACTION_DIAL
    ).setData(Uri.parse("tel:$phone"))

   fun openFileIntent(fileUri: Uri, context: Context, contentType: String = "") = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).apply {
        action = Intent.ACTION_VIEW
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // An empty contentType falls back to the type the content resolver reports for fileUri.
        setDataAndType(
            fileUri, if (contentType.isNotEmpty()) contentType else context.contentResolver.getType(fileUri)
        )
    }

    fun mapWithLocationIntent(latitude: Double, longitude: Double) = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("geo:$latitude,$longitude")
    )

    fun openChromeTabsWith(context: Context, url: String) {
        if (url.startsWith("dr://")) {
            CustomTabsIntent.Builder().build().launchUrl(
                context,
                Uri.parse(url.replace("dr://", "near://"))
            )
        }else{
            CustomTabsIntent.Builder()
                .build().apply {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.launchUrl(context, Uri.parse(url))
        }

    }

}
