/*
 * Opens a local file in another app. It turns the file into a content Uri through the given
 * FileProvider authority and starts the IntentUtils intent only when some activity can handle it.
 */
package ru.velnevan.domain.managers.files

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import java.io.File
import java.lang.ref.WeakReference
import ru.velnevan.utils.IntentUtils

class OpenFileManagerImpl : OpenFileManager {
    /**
     * lateinit means init must be called before openFile, or reading this reference throws.
     */
    private lateinit var activityWeakRef: WeakReference<AppCompatActivity>

    fun init(activity: AppCompatActivity) {
        activityWeakRef = WeakReference(activity)
    }

    override fun openFile(file: File, provider: String, onFailedCallback: (String) -> Unit) {
        // If the activity has been collected, nothing happens and the failure callback is not
        // called.
        val activity = activityWeakRef.get()
        if (activity != null) {
            val uri = FileProvider.getUriForFile(
                activity,
                provider,
                file
            )

            val intent = IntentUtils.openFileIntent(uri, activity)
            // API 33 and above need the ResolveInfoFlags overload, while older versions take int
            // flags.
            val list: List<ResolveInfo?> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
            } else {
                activity.packageManager.queryIntentActivities(intent, 0)
            }

            if (list.isNotEmpty()) {
                activity.startActivity(intent)
            } else {
                onFailedCallback.invoke("нет приложения для этого файла")
            }
        }

    }


}
