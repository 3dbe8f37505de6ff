/*
 * Lets the user pick an image from a gallery app, copies it into internal storage and passes the
 * new file to the caller. init must store the activity before the observer receives ON_CREATE,
 * because that event registers the result launcher. pickGallery saves the callback and, on older
 * API levels, first requests read permission. The result handler then turns the returned content
 * URI into a local file through processPhotoFromGallery.
 */
package ru.velnevan.app.managers.photo_picker.gallery

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.io.File
import java.io.InputStream
import java.lang.ref.WeakReference
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.FilesUtils
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.copyToFile
import ru.velnevan.utils.getFileName

internal class GalleryPhotoPickerImpl(
    private val androidPermissionsService: AndroidPermissionsManager
) : GalleryPhotoPicker {

    private var mActivityRef: WeakReference<AppCompatActivity>? = null

    private var mOnPhotoReadyCallback: ((file: File) -> Unit)? = null

    override val lifecycleGalleryPhotoPickerObserver: LifecycleEventObserver =
        LifecycleEventObserver { _, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                galleryRequestActivityResultLauncher = mActivityRef?.get()?.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    val resultCode = result.resultCode
                    if (resultCode == Activity.RESULT_OK) {
                        val data: Intent? = result.data
                        if (data != null) {
                            val selectedImage: Uri? = data.data
                            if (selectedImage != null) {
                                // The callback runs only for RESULT_OK with a non-null intent and
                                // data URI, and only after the image has been copied.
                                mOnPhotoReadyCallback?.invoke(processPhotoFromGallery(selectedImage))
                            }
                        }
                    }
                }
            }
        }

    private var galleryRequestActivityResultLauncher: ActivityResultLauncher<Intent>? = null

    fun init(activity: AppCompatActivity) {
        mActivityRef = WeakReference(activity)
    }

    override fun pickGallery(onPhotoReadyCallback: (file: File) -> Unit) {
        mOnPhotoReadyCallback = onPhotoReadyCallback
        // API levels above 28 launch the picker directly. Level 28 and below request
        // READ_EXTERNAL_STORAGE first and launch only if it is granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            startGalleryApp()
        } else {
            val permissions = listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            androidPermissionsService.requestPermissions(
                REQUEST_PERMISSION_CODE_GALLERY,
                { requestCode, areAllGranted ->
                    if (requestCode == REQUEST_PERMISSION_CODE_GALLERY && areAllGranted) {
                        startGalleryApp()
                    }
                },
                permissions
            )
        }
    }

    private fun startGalleryApp() {
        galleryRequestActivityResultLauncher?.launch(IntentUtils.pickPhotoIntent())
    }

    private fun processPhotoFromGallery(selectedImage: Uri): File {
        val context = mActivityRef?.get() ?: return File("")
        // The display name from the content URI is cut to its last path segment before it becomes
        // the local file name.
        val fileName = lastPathSegment(selectedImage.getFileName(context))
        val newFile = FilesUtils.createFileInInternalStorageWithName(context, fileName)
        val inputStream: InputStream? = context.contentResolver.openInputStream(selectedImage)
        // If the resolver yields no stream, nothing is copied and newFile is still returned.
        inputStream?.copyToFile(newFile)
        return newFile
    }

    /**
     * Keeps the text after the last '/' and then after the last '\', so "a/b\c.jpg" becomes
     * "b\c.jpg" and then "c.jpg". A name with neither character is unchanged.
     */
    private fun lastPathSegment(name: String): String =
        name.substringAfterLast('/').substringAfterLast('\\')

    /**
     * Both overloads would have the same JVM signature, so JvmName gives this one a distinct name.
     * Null passes through as null.
     */
    @JvmName("lastPathSegmentOrNull")
    private fun lastPathSegment(name: String?): String? =
        name?.let { lastPathSegment(it) }

    companion object {
        private const val REQUEST_PERMISSION_CODE_GALLERY = 1002
    }

}
