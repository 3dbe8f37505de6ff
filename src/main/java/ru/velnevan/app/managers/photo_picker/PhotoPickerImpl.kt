/*
 * Lets the user choose a photo from the camera or the gallery and returns it as a File in the app
 * cache. init stores the activity and a container id, and the observer returned by
 * getLifecyclePhotoPickerObserver registers both result launchers on ON_CREATE. pickPhoto stores
 * the callback and shows a source popup. The chosen source checks permissions and then starts the
 * camera or gallery app. The launchers' results reach the stored callback, together with the
 * camera file kept in a field. init and observer registration must both come before ON_CREATE, or
 * the launchers stay null and picking does nothing.
 */
package ru.velnevan.app.managers.photo_picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.UUID

import kotlin.io.copyTo

import ru.velnevan.app.ui.source_picker.PhotoSource
import ru.velnevan.app.ui.source_picker.SelectPhotoSourcePopup
import ru.velnevan.domain.managers.files.FilesManager
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.getFileName
import ru.velnevan.utils.hideSoftwareKeyboard

class PhotoPickerImpl(
    private val androidPermissionsService: AndroidPermissionsManager,
    private val filesManager: FilesManager
) : PhotoPicker {

    /**
     * Weak, so the picker does not keep the activity alive; each entry point returns or skips work
     * once it is collected.
     */
    private var mActivityRef: WeakReference<AppCompatActivity>? = null
    /**
     * Container the popup fragment is added to; 0 until init runs.
     */
    private var mRootContainerId = 0
    /**
     * Set by startCameraApp just before launching the camera and read by the camera result
     * callback, so a result always refers to the most recently generated file.
     */
    private var mCameraPhotoFile: File? = null
    /**
     * Replaced on every pickPhoto call, so only the latest caller receives a result.
     */
    private var mOnPhotoReadyCallback: ((File) -> Unit)? = null
    /**
     * Null until ON_CREATE; the launch calls use safe calls, so a request made earlier is silently
     * dropped.
     */
    private var cameraActivityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var galleryActivityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Must run before the observer sees ON_CREATE, because that is when the launchers are
     * registered against this activity.
     */
    fun init(activity: AppCompatActivity, rootContainerId: Int) {
        mActivityRef = WeakReference(activity)
        mRootContainerId = rootContainerId
    }

    override fun pickPhoto(onPhotoReadyCallback: (File) -> Unit) {
        // With no live activity it returns without storing the callback, so nothing is ever
        // delivered.
        val activity = mActivityRef?.get() ?: return
        mOnPhotoReadyCallback = onPhotoReadyCallback
        activity.hideSoftwareKeyboard {
            val popup = SelectPhotoSourcePopup()
            popup.onPhotoSourceSelected = { photoSource ->
                when (photoSource) {
                    PhotoSource.CAMERA -> {
                        val permissions = listOf(Manifest.permission.CAMERA)
                        // If permission is denied, nothing is launched and the photo callback is
                        // never invoked; results carrying another request code are ignored.
                        androidPermissionsService.requestPermissions(
                            REQUEST_PERMISSION_CODE_CAMERA,
                            onPermissionsResultsCallback = { requestCode, isGranted ->
                                if (requestCode == REQUEST_PERMISSION_CODE_CAMERA) {
                                    if (isGranted) {
                                        startCameraApp()
                                    }
                                }
                            },
                            permissions = permissions
                        )
                    }
                    PhotoSource.GALLERY -> {
                        // Above API 28 the gallery opens without asking for READ_EXTERNAL_STORAGE;
                        // on 28 and below it is requested first.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            startGalleryApp()
                        } else {
                            val permissions = listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                            androidPermissionsService.requestPermissions(
                                REQUEST_PERMISSION_CODE_GALLERY,
                                onPermissionsResultsCallback = { requestCode, isGranted ->
                                    if (requestCode == REQUEST_PERMISSION_CODE_GALLERY) {
                                        if (isGranted) {
                                            startGalleryApp()
                                        }
                                    }
                                },
                                permissions = permissions
                            )
                        }
                    }
                }
                popup.hide()
            }
            openBottomSheetMenu(
                activity = activity,
                menu = popup
            )
        }
    }

    private fun openBottomSheetMenu(
        activity: AppCompatActivity,
        menu: Fragment
    ) {
        // Added with a back stack entry, so the Back button pops the popup.
        activity.supportFragmentManager.beginTransaction()
            .add(mRootContainerId, menu, null)
            .addToBackStack(null)
            .commit()
    }

    private fun startCameraApp() {
        val activity = mActivityRef?.get() ?: return
        // A fresh UUID-named temporary file is created for every shot. FileProvider turns it into
        // a content Uri for the camera app, and the authority must match a declared provider.
        mCameraPhotoFile = filesManager.generateTmpFileInCache(getCameraPhotoFileName())
        val fileUri = FileProvider.getUriForFile(
            activity,
            "ru.velnevan.app.docnear.fileprovider",
            mCameraPhotoFile!!
        )
        val uri = IntentUtils.takePictureIntent(fileUri)
        // Launches only if some app can handle the capture intent; otherwise nothing happens,
        // although mCameraPhotoFile has already been replaced.
        if (uri.resolveActivity(activity.packageManager) != null) {
            cameraActivityResultLauncher?.launch(uri)
        }
    }

    private fun getCameraPhotoFileName(): String {
        return "${UUID.randomUUID()}.jpg"
    }

    private fun startGalleryApp() {
        galleryActivityResultLauncher?.launch(IntentUtils.pickPhotoIntent())
    }

    private val lifecyclePhotoPickerObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // registerForActivityResult must be called before the activity is started, which
                // is why this runs on ON_CREATE. On RESULT_OK the callback receives the file the
                // camera wrote through the Uri; a cancelled shot is dropped.
                cameraActivityResultLauncher = mActivityRef?.get()
                    ?.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            mCameraPhotoFile?.let { mOnPhotoReadyCallback?.invoke(it) }
                        }
                    }

                galleryActivityResultLauncher = mActivityRef?.get()
                    ?.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            mOnPhotoReadyCallback?.let {
                                // The callback still runs if the copy fails, receiving a File with
                                // an empty path.
                                val yourPhotoFile = processPhotoFromGallery(result.data?.data)
                                it.invoke(yourPhotoFile)
                            }
                        }
                    }
            }
            else -> { /* Do nothing */
            }
        }
    }

    /**
     * Copies the picked content into cacheDir. It returns File("") when the activity is gone, the
     * Uri is null or no descriptor can be opened. For example, a display name "IMG_1.jpg" becomes
     * cacheDir/IMG_1.jpg, and a second pick with that name overwrites it.
     */
    private fun processPhotoFromGallery(selectedImage: Uri?): File {
        val activity = mActivityRef?.get() ?: return File("")
        var image: File
        if (selectedImage != null) {
            val name = selectedImage.getFileName(activity)
            val parcelFileDescriptor = activity.contentResolver.openFileDescriptor(selectedImage, "r", null)
            if (parcelFileDescriptor != null) {
                // use closes the descriptor after the copy, and the nested use calls close both
                // streams.
                parcelFileDescriptor.use {
                    val fileDescriptor = parcelFileDescriptor.fileDescriptor
                    val fileInputStream = FileInputStream(fileDescriptor)
                    // Only the last path segment of the display name is used, so a name with slashes
                    // cannot leave cacheDir; a null name gets a generated file name.
                    image = File(activity.cacheDir, File(name ?: "").name.ifEmpty { getCameraPhotoFileName() })
                    fileInputStream.use { input ->
                        FileOutputStream(image).use { fileOutputStream ->
                            input.copyTo(fileOutputStream)
                        }
                    }
                }
            } else {
                image = File("")
            }
        } else {
            image = File("")
        }
        return image
    }

    /**
     * The caller has to add this observer to the activity lifecycle.
     */
    override fun getLifecyclePhotoPickerObserver(): LifecycleEventObserver {
        return lifecyclePhotoPickerObserver
    }

    companion object {
        /**
         * Distinct codes let each permission callback ignore results meant for the other source.
         */
        private const val REQUEST_PERMISSION_CODE_CAMERA = 10001
        private const val REQUEST_PERMISSION_CODE_GALLERY = 10002

    }
}
