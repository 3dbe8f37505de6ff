/*
 * Decodes a DocumentPdf's Base64 content and writes it in one of two places. The first is an
 * app-named folder under the public Downloads directory, followed by a notification that opens
 * downloads. The second is the cache directory, and that file is returned. save runs its write
 * inside requestPermissions, which calls the callback directly above Android 10 and otherwise asks
 * AndroidPermissionsManager for write storage access. Both paths reject titles whose canonical
 * path falls outside the target folder, and both overwrite any existing file with the same name.
 */
package ru.velnevan.app.managers.save_pdf

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Base64

import androidx.core.app.NotificationCompat

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import ru.velnevan.app.R
import ru.velnevan.app.android.notifications.DefinedNotificationsIds
import ru.velnevan.app.android.notifications.NotificationManagerWrapper
import ru.velnevan.app.android.notifications.NotificationType
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.getOpenDownloadsIntent

class SaveDocumentPdfInFileManagerImpl(
    private val context: Context,
    private val androidPermissionsManager: AndroidPermissionsManager,
    private val notificationManager: NotificationManagerWrapper
) : SaveDocumentPdfInFileManager {


    @Throws(StartDownloadFileException::class)
    override fun save(document: DocumentPdf) {
        // On Android 10 and below this block runs only from the permissions callback, once access
        // has been granted.
        requestPermissions {
            val downloadFolder =
                File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                    ), "/" + context.getString(R.string.app_name)
                )

            // document.title is used as the file name as it stands. A title such as ../x
            // canonicalizes to Downloads/x, which lies outside Downloads/<app_name>, so it fails
            // the check below.
            val file = File(downloadFolder, document.title)
            if (!isInsideFolder(downloadFolder, file)) {
                throw StartDownloadFileException("Invalid file name")
            }
            // The folder is created only after the name check has passed.
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs()
            }
            // Passing false opens the file in overwrite mode, so an existing file with this title
            // is replaced.
            FileOutputStream(file, false).use {
                // Base64.decode throws IllegalArgumentException on malformed content. By that
                // point the file has already been created or truncated.
                it.write(Base64.decode(document.content, Base64.DEFAULT))
                it.flush()
            }
            // The notification is sent only after the write finishes without an exception.
            showNotificationsSaveFile(document)
        }
    }

    override fun requestPermissions(onPermissionsGranted: () -> Unit) {
        // Above Android 10 the storage permission is not requested
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            onPermissionsGranted()
        } else {
            val permissions = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Results carrying a different request code are ignored. A denial throws
            // StartDownloadFileException from inside the callback.
            androidPermissionsManager.requestPermissions(REQUEST_PERMISSIONS_CODE, { requestCode, permissionGranted ->
                if (requestCode == REQUEST_PERMISSIONS_CODE) {
                    if (permissionGranted) {
                        onPermissionsGranted()
                    } else {
                        throw StartDownloadFileException("Permissions not granted")
                    }
                }
            }, permissions)
        }
    }


    private fun showNotificationsSaveFile(document: DocumentPdf) {
        val builder = notificationManager.getBuilderWithDefaults(
            NotificationType.DEFAULT,
            context.getString(R.string.app_name),
            document.title
        )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(context.getOpenDownloadsIntent())
        // Every save notifies with the same SAVE_FILE id.
        notificationManager.notify(DefinedNotificationsIds.SAVE_FILE, builder)
    }


    @Throws(StartDownloadFileException::class, IOException::class)
    override suspend fun saveCacheFile(document: DocumentPdf): File {
        // Unlike save, this path needs no permission request or folder creation. A rejected name
        // throws IOException rather than StartDownloadFileException.
        val cacheFile = File(context.cacheDir, document.title)
        if (!isInsideFolder(context.cacheDir, cacheFile)) {
            throw IOException("Invalid file name")
        }

        FileOutputStream(cacheFile, false).use {
            it.write(Base64.decode(document.content, Base64.DEFAULT))
            it.flush()
        }

        return cacheFile
    }

    /**
     * Canonical paths resolve .. and symlinks before the comparison, and getting them may throw
     * IOException. Appending the separator stops a sibling such as /cache2/a from matching /cache.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        val folderPath = folder.canonicalFile.path
        val filePath = file.canonicalFile.path
        return filePath.startsWith(folderPath + File.separator)
    }

    companion object {
        /**
         * The permission callback compares against this code, so only the result of this request
         * acts.
         */
        private const val REQUEST_PERMISSIONS_CODE = 1018
    }
}
