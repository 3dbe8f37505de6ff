/*
 * A base fragment that inflates the given layout and injects the screens manager. It stops touches
 * on its root view and sends system back presses to an overridable onBackPressed. onViewCreated
 * calls initView for subclass setup. Back handling works only after enableOnBackPressedCallback
 * registers the callback.
 */
package ru.velnevan.base

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import org.koin.android.ext.android.inject
import ru.velnevan.base.screens_manager.ScreensManager

abstract class Screen(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    protected val screensManager: ScreensManager by inject()

    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }

    }

    open fun enableOnBackPressedCallback() {
        // The callback is tied to this fragment's lifecycle. If activity is null nothing is
        // registered, but isEnabled is still set.
        activity?.onBackPressedDispatcher?.addCallback(this, onBackPressedCallback)
        onBackPressedCallback.isEnabled = true
    }

    open fun disableOnBackPressedCallback() {
        onBackPressedCallback.isEnabled = false
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Swallow touches so they don't reach screens underneath
        view.setOnTouchListener { _, _ -> true }
        // initView runs only after the touch listener is set, so subclasses can replace that
        // listener.
        initView(view)
    }

    protected open fun initView(view: View) {}

    open fun onBackPressed() {}

}
