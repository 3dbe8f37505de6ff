/*
 * Extension helpers on Activity, Fragment, AppCompatActivity and FragmentManager that hide or show
 * the soft keyboard, show toasts, keep the screen on over the lock screen, toggle the system bars
 * and swap fragments in a container. Most Activity helpers have a @JvmName top-level twin so Java
 * code can call them as ordinary static functions. turnScreenOnAndKeyguardOff and
 * turnScreenOffAndKeyguardOn are meant to be used as a pair, since the second clears exactly what
 * the first sets. resetStackAndShow relies on backStack to empty the back stack before replacing
 * the content.
 */
package ru.velnevan.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Hides the keyboard for the root content view's window, then, if action is given, posts it to
 * that view after delay milliseconds so it runs once the keyboard has had time to close.
 */
fun Activity.hideSoftwareKeyboard(delay: Long = 300L, action: (() -> Unit)? = null) {
    val view = findViewById<View>(android.R.id.content)

    getInputMethodManager().hideSoftInputFromWindow(
        view.windowToken,
        0
    )

    if (action != null && view != null) {
        view.postDelayed({ action() }, delay)
    }
}

/**
 * Java-callable form of the Activity extension above, under its own JVM name.
 */
@JvmName("hideSoftwareKeyboardOf")
fun hideSoftwareKeyboard(activity: Activity, delay: Long = 300L, action: (() -> Unit)? = null) =
    activity.hideSoftwareKeyboard(delay, action)

/**
 * Hides the keyboard of the fragment's activity; a detached fragment does nothing and never runs
 * action.
 */
fun Fragment.hideSoftwareKeyboard(action: (() -> Unit)? = null) {
    activity?.hideSoftwareKeyboard(action = action)
}

@JvmName("hideSoftwareKeyboardOf")
fun hideSoftwareKeyboard(fragment: Fragment) = fragment.hideSoftwareKeyboard()

/**
 * Focuses input and opens the keyboard for it; a detached fragment does nothing.
 */
fun Fragment.showSoftwareKeyboard(input: View) {
    input.requestFocus()
    activity?.showKeyboard(input)
}

@JvmName("showSoftwareKeyboardOf")
fun showSoftwareKeyboard(fragment: Fragment, input: View) = fragment.showSoftwareKeyboard(input)

/**
 * Returns what showSoftInput reports, so false means the request was not accepted.
 */
fun Activity.showKeyboard(view: View): Boolean = getInputMethodManager().showSoftInput(view, 0)

fun Activity.toast(text: String, length: Int = Toast.LENGTH_SHORT) = Toast.makeText(
    this,
    text,
    length
).show()

/**
 * On API 27 and above the activity-level setters are used as well, and the window flags are always
 * added for every version.
 */
fun Activity.turnScreenOnAndKeyguardOff() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        setShowWhenLocked(true)
        setTurnScreenOn(true)
    }

    // Each of these flags is a single distinct bit, so adding them gives the same mask as the
    // or-chain used to clear them in turnScreenOffAndKeyguardOn.
    window.addFlags(
        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        + WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        + WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        + WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        + WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
    )
}

@JvmName("turnScreenOnAndKeyguardOffOf")
fun turnScreenOnAndKeyguardOff(activity: Activity) = activity.turnScreenOnAndKeyguardOff()

/**
 * Clears the API 27+ settings and the window flags added by turnScreenOnAndKeyguardOff.
 */
fun Activity.turnScreenOffAndKeyguardOn() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        setShowWhenLocked(false)
        setTurnScreenOn(false)
    }

    window.clearFlags(
        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
    )
}

@JvmName("turnScreenOffAndKeyguardOnOf")
fun turnScreenOffAndKeyguardOn(activity: Activity) = activity.turnScreenOffAndKeyguardOn()

/**
 * With hide set, content goes edge to edge and both status and navigation bars are hidden,
 * reappearing only briefly on a swipe. Otherwise the window fits system bars again, with dark
 * status icons on a white status bar.
 */
fun Activity.changeStatusBar(hide: Boolean) {
    if (hide) {
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)

        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    } else {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
            true
        window.statusBarColor = Color.WHITE
    }
}

@JvmName("changeStatusBarOf")
fun changeStatusBar(activity: Activity, hide: Boolean) = activity.changeStatusBar(hide)

/**
 * Empties the whole back stack first, then replaces the container with screen, tagged by its class
 * name. commitAllowingStateLoss lets this run after the state has been saved.
 */
fun AppCompatActivity.resetStackAndShow(contentId: Int, screen: Fragment) {
    supportFragmentManager.backStack()
    supportFragmentManager.beginTransaction()
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        .replace(
            contentId,
            screen,
            screen.javaClass.name
        )
        .commitAllowingStateLoss()
}

/**
 * Unless isCall is true, the top back-stack entry is popped first. popBackStack is only queued,
 * while commitNowAllowingStateLoss removes screen at once.
 */
fun AppCompatActivity.closeUntil(screen: Fragment, needTransition: Boolean, isCall: Boolean = false) {
    if (!isCall)
        supportFragmentManager.popBackStack()
    val fragmentTransacion = supportFragmentManager.beginTransaction()
    if (needTransition)
        fragmentTransacion.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
    fragmentTransacion.remove(screen).commitNowAllowingStateLoss()
}

/**
 * Removes screen with a fade rather than hiding it, and adds nothing to the back stack.
 */
fun AppCompatActivity.fragmentHide(screen: Fragment) {
    supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .remove(screen)
        .commitAllowingStateLoss()
}

/**
 * Replaces the container without a tag and without a back-stack entry, so Back cannot return to
 * the previous fragment.
 */
fun AppCompatActivity.fragmentOpen(contentId: Int, screen: Fragment) {
    supportFragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .replace(
            contentId,
            screen,
            null
        )
        .commitAllowingStateLoss()
}

/**
 * A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
 */
fun FragmentManager.backStack() {
    popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
}
