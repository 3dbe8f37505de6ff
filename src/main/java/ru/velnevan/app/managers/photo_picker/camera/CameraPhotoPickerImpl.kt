/*
 * Takes a photo through an external camera app once the camera permission is granted, then hands
 * the resulting cache file to the caller. init must store the activity before the observer sees
 * ON_CREATE, because that event registers the result launcher on the activity. If init comes
 * later, the launcher stays null and nothing is launched. pickPhoto stores the callback and asks
 * for permission. startCameraApp then creates the file that the result handler later returns.
 */
package ru.velnevan.app.managers.photo_picker.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import ru.velnevan.domain.managers.files.FilesManager
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.IntentUtils

internal class CameraPhotoPickerImpl(
    private val filesManager: FilesManager,
    private val androidPermissionsService: AndroidPermissionsManager
) : CameraPhotoPicker {

    /**
     * Once the activity is collected, get() returns null and each use of it skips its work.
     */
    private var mActivityRef: WeakReference<AppCompatActivity>? = null

    private lateinit var mCameraPhotoFile: File

    /**
     * Only the latest callback is kept, so a second pickPhoto before the result arrives replaces
     * the first.
     */
    private var mOnPhotoReadyCallback: ((file: File) -> Unit)? = null

    override val lifecycleCameraPhotoPickerObserver: LifecycleEventObserver =
        LifecycleEventObserver { _, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                cameraActivityResultLauncher = mActivityRef?.get()?.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    val resultCode = result.resultCode
                    if (resultCode == Activity.RESULT_OK) {
                        // Called only on RESULT_OK. The file is the one created in startCameraApp
                        // and passed to the camera intent as a content URI.
                        mOnPhotoReadyCallback?.invoke(mCameraPhotoFile)
                    }
                }
            }
        }

    private var cameraActivityResultLauncher: ActivityResultLauncher<Intent>? = null

    fun init(activity: AppCompatActivity) {
        mActivityRef = WeakReference(activity)
    }

    override fun pickPhoto(onPhotoReadyCallback: (file: File) -> Unit) {
        mOnPhotoReadyCallback = onPhotoReadyCallback
        val permissions = listOf(Manifest.permission.CAMERA)
        // The request code is compared in the callback so that answers to other requests are
        // ignored. If the permission is denied, nothing is launched.
        androidPermissionsService.requestPermissions(
            REQUEST_PERMISSION_CODE_CAMERA,
            { requestCode, areAllGranted ->
                if (requestCode == REQUEST_PERMISSION_CODE_CAMERA && areAllGranted) {
                    startCameraApp()
                }
            },
            permissions
        )
    }

    private fun startCameraApp() {
        mActivityRef?.get()?.let { activity ->
            mCameraPhotoFile = filesManager.generateTmpFileInCache(
                fileName = "${UUID.randomUUID()}.jpg"
            )
            val uri: Uri = FileProvider.getUriForFile(
                activity,
                "ru.velnevan.app.docnear.fileprovider",
                mCameraPhotoFile
            )
            val takePictureIntent = IntentUtils.takePictureIntent(uri)
            // resolveActivity returns null when no app handles the intent. In that case no camera
            // starts and the callback is never invoked.
            takePictureIntent.resolveActivity(activity.packageManager)?.let {
                cameraActivityResultLauncher?.launch(takePictureIntent)
            }
        }
    }

    companion object {
        private const val REQUEST_PERMISSION_CODE_CAMERA = 10001
    }

}
