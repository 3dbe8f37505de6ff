/*
 * Queues file downloads through the system DownloadManager into a folder named after the app
 * inside the public Downloads directory, and looks up finished files by name. startDownload first
 * goes through requestPermissions, which on Android Q and older asks for storage write access and
 * continues only if it is granted. It then parses the URL, makes sure the target folder exists and
 * enqueues a request carrying the session's locale and tokens.
 */
package ru.velnevan.app.managers

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import java.io.File
import ru.velnevan.app.R
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.FilesUtils
import ru.velnevan.utils.getDownloadManager
import ru.velnevan.utils.logE

private const val LOG_TAG = "DownloadFileManager"

private const val REQUEST_PERMISSIONS_CODE = 30003

class DownloadFileManagerImpl(
    private val context: Context,
    private val androidPermissionsManager: AndroidPermissionsManager,
    private val userSession: UserSession
) : DownloadFileManager {

    private val downloadManager = context.getDownloadManager()

    override fun getDownloadedFile(fileName: String): File? {
        // The lookup uses the directory from FilesUtils.createInternalStorageFilesDirectory, and a
        // name not present there yields null.
        val fileDir = FilesUtils.createInternalStorageFilesDirectory(context)
        val file = File(fileDir, fileName)
        return if (file.exists()) file else null
    }

    @Throws(StartDownloadFileException::class)
    override fun startDownload(url: String, fileName: String?) {
        // On older Android this block runs from the permission callback, so its exceptions surface
        // wherever that callback is invoked. If permission is denied, nothing is enqueued and no
        // error is raised.
        requestPermissions {
            // Any parse failure is logged and rethrown as StartDownloadFileException with the URL
            // in the message.
            val uri = try {
                Uri.parse(url)
            } catch (exception: Exception) {
                val message = "Parse url $url failed: $exception"
                logE(LOG_TAG, message)
                throw StartDownloadFileException(message)
            }
            if (createDownloadsDirectoryIfNotExists()) {
                // Null tokens are sent as empty header values. Downloads may use Wi-Fi or mobile
                // data but not roaming, and the notification stays after completion. Without
                // fileName the path becomes app_name/DownloadedFile_1234.tmp, where the number is
                // the current time in milliseconds.
                val request = DownloadManager.Request(uri)
                    .addRequestHeader("locale", userSession.selectedLanguage)
                    .addRequestHeader("version", "2.5.11")
                    .addRequestHeader("token", userSession.tokenApp ?: "")
                    .addRequestHeader("User-Token", userSession.userToken ?: "")
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(context.getString(R.string.app_name))
                    .setDescription("Загрузка файла: ${fileName ?: url}")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        context.getString(R.string.app_name) + "/" + (fileName ?: generateFileName())
                    )

                downloadManager.enqueue(request)
            } else {
                throw StartDownloadFileException("Failed to create directory: ${context.getString(R.string.app_name)}")
            }
        }
    }

    private fun createDownloadsDirectoryIfNotExists(): Boolean {
        val externalStorageDirectory = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val filesDir = File(externalStorageDirectory, context.getString(R.string.app_name))
        // Returns true if the folder already exists, otherwise the result of mkdirs, so a failed
        // creation makes startDownload throw.
        return if (filesDir.exists()) true else filesDir.mkdirs()
    }

    private fun generateFileName() =
        "DownloadedFile_${System.currentTimeMillis()}.tmp"

    private fun requestPermissions(onPermissionsGranted: () -> Unit) {
        // Above Q (Android 11 and later) no runtime permission is requested, and the action runs
        // at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            onPermissionsGranted()
        } else {
            @Suppress("DEPRECATION")
            val permissions = listOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // The callback ignores results unless they carry REQUEST_PERMISSIONS_CODE and report a
            // grant.
            androidPermissionsManager.requestPermissions(
                requestCode = REQUEST_PERMISSIONS_CODE,
                permissions = permissions,
                onPermissionsResultsCallback = { requestCode, isGranted ->
                    if (requestCode == REQUEST_PERMISSIONS_CODE && isGranted) {
                        onPermissionsGranted()
                    }
                }
            )
        }
    }
}
