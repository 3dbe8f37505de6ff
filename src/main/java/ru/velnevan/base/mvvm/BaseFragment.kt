/*
 * Base fragment that inflates its layout by resource id. Once the view exists, it can stop touches
 * from passing through, then runs the subclass hooks initView and applyTheme in that order.
 */
package ru.velnevan.base.mvvm

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import org.koin.android.ext.android.getKoinScope
import ru.velnevan.base.screens_manager.ScreensManager

abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /**
     * Looked up once in this fragment's Koin scope on first access and then reused.
     */
    protected val screensManager: ScreensManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get(ScreensManager::class, null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (touchable()) {
            // Consuming every touch on the root keeps taps on empty areas from reaching views
            // behind this fragment; subclasses turn this off by overriding touchable.
            view.setOnTouchListener { _, _ -> true }
        }
        initView(view, savedInstanceState)
        applyTheme()
    }

    @MainThread
    protected open fun initView(view: View, savedInstanceState: Bundle?) {}

    @MainThread
    protected open fun applyTheme() {}

    @MainThread
    protected open fun touchable(): Boolean = true
}
