package ru.velnevan.views.snackbar

import android.app.Activity
import android.view.View
import ru.velnevan.views.R

/**
 * The activity's content view, which the snackbar is laid over at the top.
 */
internal fun getRootView(activity: Activity): View? = activity.findViewById(android.R.id.content)

/**
 * Shows message at the top of the screen on the error colour.
 */
fun Activity.showTopSnackbarError(message: String, duration: TopSnackbarDuration = TopSnackbarDuration.LONG) =
    showTopSnackbar(message, duration, R.color.accent_1)

/**
 * Shows message at the top of the screen on the app's lead colour.
 */
fun Activity.showTopSnackbarWarning(message: String, duration: TopSnackbarDuration = TopSnackbarDuration.LONG) =
    showTopSnackbar(message, duration, R.color.lead_1)

// On the UI thread, as the error handlers that call it run on a background thread.
private fun Activity.showTopSnackbar(message: String, duration: TopSnackbarDuration, colorRes: Int) = runOnUiThread {
    TopSnackBar.make(
        this,
        when (duration) {
            TopSnackbarDuration.SHORT -> TopSnackBar.LENGTH_SHORT
            TopSnackbarDuration.LONG -> TopSnackBar.LENGTH_LONG
            TopSnackbarDuration.INDEFINITE -> TopSnackBar.LENGTH_INDEFINITE
        }
    )
        .message(message)
        .setActionVisibility(false)
        .setMessageBackgroundColorRes(colorRes)
        .setStatusBarBackgroundColorRes(colorRes)
        .show()
}
