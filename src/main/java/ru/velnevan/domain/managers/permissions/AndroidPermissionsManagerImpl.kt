/*
 * Checks and requests runtime permissions through an activity registered with init.
 * requestPermissions answers at once when no activity is held or everything is already granted.
 * Otherwise it stores the callback under the request code and asks the system. The activity must
 * pass each result to onPermissionsResult, which removes the entry and reports whether all its
 * permissions are granted now.
 */
package ru.velnevan.domain.managers.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

/**
 * Asks through the activity given to init; the activity hands each result back by request code to
 * onPermissionsResult, which tells the waiting callback whether every permission of that request is
 * now granted. A request whose permissions are all granted already is answered at once.
 */
class AndroidPermissionsManagerImpl(
    private val context: Context
) : AndroidPermissionsManager {

    /**
     * Held weakly, so this reference alone does not keep a finished activity in memory. Once that
     * activity is collected, requests are answered at once without asking.
     */
    private var activityRef: WeakReference<AppCompatActivity>? = null
    /**
     * Maps a request code to the callback and permissions waiting for a result; a CAMERA request
     * with code 7 is stored as 7 -> (callback, [CAMERA]).
     */
    private val pendingRequests = mutableMapOf<Int, Pair<(Int, Boolean) -> Unit, List<String>>>()

    fun init(activity: AppCompatActivity) {
        activityRef = WeakReference(activity)
    }

    override fun isPermissionsGranted(vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    override fun requestPermissions(
        requestCode: Int,
        onPermissionsResultsCallback: (requestCode: Int, grant: Boolean) -> Unit,
        permissions: List<String>
    ) {
        val activity = activityRef?.get()
        // With no live activity the user cannot be asked, so the callback gets the current state
        // at once. That state is true only if all permissions are already granted; an empty list
        // counts as granted.
        if (activity == null || isPermissionsGranted(*permissions.toTypedArray())) {
            onPermissionsResultsCallback(requestCode, isPermissionsGranted(*permissions.toTypedArray()))
            return
        }
        // Reusing a request code while one is pending overwrites it, and the earlier callback is
        // never called.
        pendingRequests[requestCode] = onPermissionsResultsCallback to permissions
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)
    }

    fun onPermissionsResult(requestCode: Int) {
        // An unknown or already answered code is ignored, so a second result for code 7 does
        // nothing.
        val (callback, permissions) = pendingRequests.remove(requestCode) ?: return
        // The state is checked again through the context rather than read from the system's result
        // arrays. It is true only if every permission of the request is granted now.
        callback(requestCode, isPermissionsGranted(*permissions.toTypedArray()))
    }
}
