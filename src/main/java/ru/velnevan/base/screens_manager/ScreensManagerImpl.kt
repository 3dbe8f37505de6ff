/*
 * Routes navigation for one activity: after init binds the activity and two container ids, every
 * method looks up the activity's support FragmentManager and works on the screen container, or on
 * the call container in closeUntil when isCall is set. Screens are added on top of each other with
 * a back-stack entry, so the back-stack calls can remove them later. Calls made after the activity
 * is gone do nothing, and most state-changing calls are skipped once the manager has saved its
 * state.
 */
package ru.velnevan.base.screens_manager

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE
import androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.utils.closeUntil
import ru.velnevan.utils.fragmentHide
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.logD
import ru.velnevan.utils.resetStackAndShow
import java.lang.ref.WeakReference

class ScreensManagerImpl : ScreensManager {
    /**
     * Weak, so the manager does not keep the activity alive; lateinit, so any method called before
     * init throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivityWeakRef: WeakReference<AppCompatActivity>

    private var mScreenContainerId = 0
    private var mCallContainerId = 0

    private companion object {
        const val LOG_TAG: String = "ScreensManager"
    }

    /**
     * Must run before any other call; calling it again rebinds the manager to the new activity and
     * containers.
     */
    fun init(activity: AppCompatActivity, @IdRes screenContainerId: Int, @IdRes callContainerId: Int) {
        mActivityWeakRef = WeakReference(activity)
        mScreenContainerId = screenContainerId
        mCallContainerId = callContainerId
    }

    override fun showScreen(screen: Fragment, showScreenSettings: ShowScreenSettings?, tag: String?) {
        logD(LOG_TAG, "Current screen: " + screen.javaClass.name)

        val activity = mActivityWeakRef.get() ?: return

        // The transaction runs inside the keyboard-hiding callback, and the delay passed differs
        // for bottom-sheet screens.
        hideSoftwareKeyboard(activity, if (screen is MvvmBottomSheetFragment<*>) 300 else 0) {
            // Checked again inside the callback because the state may have been saved between the
            // call and the callback.
            if (activity.supportFragmentManager.isStateSaved) return@hideSoftwareKeyboard

            val current = activity.supportFragmentManager.findFragmentById(mScreenContainerId)

            // Guards against duplicates: if the top fragment in the screen container has the same
            // class as screen, nothing is added.
            if (current == null || current.javaClass != screen.javaClass) {
                val transaction = activity.supportFragmentManager.beginTransaction().apply {
                    when {
                        // A custom animation takes priority over the default transitions; settings
                        // may be null, which falls through to the class-based choice.
                        showScreenSettings?.popupAnimation != null -> {
                            setCustomAnimations(
                                showScreenSettings.popupAnimation.enter,
                                showScreenSettings.popupAnimation.exit,
                                showScreenSettings.popupAnimation.enter,
                                showScreenSettings.popupAnimation.exit
                            )
                        }
                        screen is MvvmBottomSheetFragment<*> -> setTransition(TRANSIT_FRAGMENT_FADE)
                        else -> setTransition(TRANSIT_FRAGMENT_OPEN)
                    }
                }
                // The default tag is the class name, so findFragmentByTag and verifyShowScreen can
                // look the screen up by class name; add keeps the screen below it in place.
                transaction.add(mScreenContainerId, screen, tag ?: screen.javaClass.name)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun resetStackAndShowScreen(screen: Fragment) {
        logD(LOG_TAG, "Current screen: " + screen.javaClass.name)

        val activity = mActivityWeakRef.get() ?: return

        if (!activity.supportFragmentManager.isStateSaved) {
            hideSoftwareKeyboard(activity)
            activity.resetStackAndShow(mScreenContainerId, screen)
        }
    }

    override fun closeTopScreen() {
        val activity = mActivityWeakRef.get() ?: return

        if (!activity.supportFragmentManager.isStateSaved) {
            hideSoftwareKeyboard(activity)
            val topFragment = activity.supportFragmentManager.findFragmentById(mScreenContainerId)

            topFragment?.let {
                // Bottom sheets are closed with their own hide call instead of popping the back
                // stack.
                when (topFragment) {
                    is MvvmBottomSheetFragment<*> -> topFragment.hide()
                    else -> activity.supportFragmentManager.popBackStack()
                }
            }
        }
    }

    override fun back() {
        // Unlike closeTopScreen, this skips the saved-state check and the keyboard hiding.
        mActivityWeakRef.get()?.supportFragmentManager?.popBackStack()
    }

    override fun closeScreenWithTag(tag: String) {
        val activity = mActivityWeakRef.get() ?: return

        if (!activity.supportFragmentManager.isStateSaved) {
            val currentAlert = activity.supportFragmentManager.findFragmentByTag(tag)
            currentAlert?.let { activity.fragmentHide(currentAlert) }
        }
    }

    override fun closeUntil(clazz: Class<*>, inclusive: Boolean, needTransition: Boolean, isCall: Boolean) {
        val activity = mActivityWeakRef.get() ?: return

        if (!activity.supportFragmentManager.isStateSaved) {
            hideSoftwareKeyboard(activity)

            // Stops when the container is empty or its top fragment has exactly class clazz;
            // subclasses do not match.
            while (true) {
                val fragment =
                    activity.supportFragmentManager.findFragmentById(if (isCall) mCallContainerId else mScreenContainerId)

                if (fragment == null) {
                    break
                } else {
                    if (fragment.javaClass == clazz) {
                        // With inclusive, the matching fragment is closed too before the loop
                        // stops.
                        if (inclusive) activity.closeUntil(fragment, needTransition, isCall)
                        break
                    }
                    activity.closeUntil(fragment, needTransition, isCall)
                }
            }
        }

    }

    override fun popFragment(tag: String) {
        // Pops every entry above the entry named tag, and that entry too.
        mActivityWeakRef.get()?.supportFragmentManager?.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun findFragmentByTag(tag: String): Fragment? {
        return mActivityWeakRef.get()?.supportFragmentManager?.findFragmentByTag(tag)
    }

    override fun getBackStackEntryCount(): Int {
        // Reports 0 once the activity is gone.
        return mActivityWeakRef.get()?.supportFragmentManager?.backStackEntryCount ?: 0
    }

    override fun verifyShowScreen(value: String): Boolean {
        // False when the activity is gone, no fragment has this tag, or the fragment is not
        // visible.
        return mActivityWeakRef.get()?.supportFragmentManager?.findFragmentByTag(value)?.isVisible ?: false
    }
}
