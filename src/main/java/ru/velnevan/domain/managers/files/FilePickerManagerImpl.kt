/*
 * Lets the user pick a document through the activity-result API and hands a local copy of it to a
 * callback. The call order matters: init stores the activity weakly, the lifecycle observer
 * registers the result launcher on that activity's ON_CREATE, and pickFile then stores the
 * callback and launches the picker. On API 28 and below it asks for read-storage permission before
 * launching. A successful result is copied into app storage by processFile before the callback
 * runs.
 */
package ru.velnevan.domain.managers.files

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.io.File
import java.lang.ref.WeakReference
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.FilesUtils
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.copyToFile
import ru.velnevan.utils.getFileName

class FilePickerManagerImpl(
    private val androidPermissionsService: AndroidPermissionsManager
): FilePickerManager {

    companion object {
        private const val REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 1003
    }

    /**
     * Held weakly so the manager does not keep the activity alive; once it is cleared, the
     * observer registers no launcher.
     */
    private var mActivityRef: WeakReference<AppCompatActivity>? = null
    /**
     * Only the latest callback is kept, so a second pickFile before a result replaces the first
     * caller.
     */
    private var mOnFileReadyCallback : ((file: File) -> Unit)? = null
    /**
     * Stays null until ON_CREATE fires with an activity set, and launching while it is null is
     * skipped by the safe call.
     */
    private var storageActivityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Must run before the activity reaches ON_CREATE, or the observer finds no activity and
     * creates no launcher.
     */
    fun init(activity: AppCompatActivity) {
        mActivityRef = WeakReference(activity)
    }

    override fun pickFile(onPhotoReadyCallback: (file: File) -> Unit) {
        mOnFileReadyCallback = onPhotoReadyCallback
        // API 29 and above launch at once; API 28 and below request READ_EXTERNAL_STORAGE first.
        if (Build.VERSION.SDK_INT > 28) {
            startFileApp()
        } else {
            val permissions = listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            androidPermissionsService.requestPermissions(REQUEST_PERMISSION_READ_EXTERNAL_STORAGE, { requestCode, isGranted ->
                if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
                    if (isGranted) {
                        startFileApp()
                    }
                }
            }, permissions)
        }
    }

    private fun startFileApp() {
        storageActivityResultLauncher?.launch(IntentUtils.pickFileIntent())
    }

    /**
     * Must be added to the activity's lifecycle, because registerForActivityResult is only allowed
     * before the activity is started.
     */
    override val lifecycleFilePickerObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_CREATE) {
            storageActivityResultLauncher = mActivityRef?.get()?.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.data?.let { selectedFileUri ->
                        mOnFileReadyCallback?.invoke(processFile(selectedFileUri))
                    }
                }
            }
        }
    }

    private fun processFile(selectedFileUri: Uri): File {
        val currentActivity = mActivityRef?.get()

        if (currentActivity != null) {
            val activity = currentActivity as Context
            val resultUri = selectedFileUri
            // Keeps only the last path segment of the resolved name, so a/b/report.pdf becomes
            // report.pdf.
            val name: String? = getFileName(resultUri, activity)?.let { File(it).name }
            val file = FilesUtils.createFileInInternalStorageWithName(activity, name)
            val fileInputStream = currentActivity.contentResolver.openInputStream(resultUri)
            fileInputStream?.copyToFile(file)

            return file

        } else {
            return File("")
        }

    }

}
