/*
 * Hosts a subclass's content layout inside a bottom sheet, with a tappable shadow behind it and a
 * lockable bottom sheet behavior on the content container. onViewCreated inflates the sheet frame
 * and the content, starts the sheet hidden, then posts a switch to collapsed so the sheet slides
 * in after layout; initView and applyTheme run last. However the sheet reaches the hidden state,
 * whether by shadow tap, back press or drag, the state callback closes the keyboard and pops the
 * back stack. lockScreenClose disables the back press and shadow tap, and lockScroll disables
 * dragging.
 */
package ru.velnevan.base.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.BackPressedHandler
import ru.velnevan.base.R
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.utils.dp
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.ui.LockableBottomSheetBehavior

abstract class MvvmBottomSheetFragment<VM : ViewModel> : Fragment(), BackPressedHandler, KoinComponent {

    /**
     * When null, the peek height falls back to the content container's measured height.
     */
    protected open val peekHeightDp: Int? = null

    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private var vgContentContainer: FrameLayout? = null
    private var vShadow: View? = null
    private var isLockBackPressed = false

    protected val screensManager: ScreensManager by inject()

    private val bottomSheetBehavior: LockableBottomSheetBehavior<View>?
        get() {
            // Yields null until the container is found. BottomSheetBehavior.from throws if the
            // container's layout params carry no BottomSheetBehavior. A behavior that is not the
            // lockable subclass also gives null, which turns every call made through this property
            // into a no-op.
            val behaviour = BottomSheetBehavior.from(vgContentContainer ?: return null)
            return if (behaviour is LockableBottomSheetBehavior<*>) behaviour as? LockableBottomSheetBehavior<View> else null
        }

    @MainThread
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.f_base_bottom_sheet, container, false)
    }


    @MainThread
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reading viewModel first makes a subclass's lazy getter create it before any view code
        // runs.
        viewModel
        vgContentContainer = view.findViewById(R.id.vgContentContainer)
        vShadow = view.findViewById(R.id.vShadow)

        LayoutInflater.from(view.context).inflate(contentLayoutId, vgContentContainer, true)
        // layout params for content container
        vgContentContainer?.apply {
            layoutParams = layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // isFullScreen is read only here; setFullScreen changes the height later.
                height = if (isFullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        vShadow?.setOnClickListener { hide() }

        bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from -1 when hidden to 0 when collapsed, so the shadow fades in
                // with the sheet: an offset of -0.5 gives an alpha of 0.5.
                vShadow?.alpha = if (slideOffset.isNaN()) 1f else slideOffset + 1f
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    hideSoftwareKeyboard()
                    // Reaching the hidden state by any route closes this screen by popping the
                    // fragment manager's back stack.
                    parentFragmentManager.popBackStack()
                }
            }
        }
        bottomSheetBehavior?.apply {
            // Starting hidden lets the switch to collapsed, posted by refreshPeekHeight, animate
            // the sheet into view.
            state = BottomSheetBehavior.STATE_HIDDEN
            bottomSheetCallback?.let { addBottomSheetCallback(it) }
        }

        refreshPeekHeight()

        initView(view, savedInstanceState)
        applyTheme()
    }

    @get:MainThread
    protected abstract val viewModel: VM

    @MainThread
    protected open fun initView(view: View, savedInstanceState: Bundle?) {}

    @get:LayoutRes
    protected abstract val contentLayoutId: Int

    @MainThread
    protected open fun applyTheme() {}

    protected open val isFullScreen = false

    /**
     * Always reports the press as handled, so the back press goes no further even when closing is
     * locked.
     */
    override fun onBackPressed(): Boolean {
        if (isLockBackPressed.not()) {
            hide()
        }

        return true
    }

    protected fun refreshPeekHeight() {
        // Posting waits for layout so the container's height is measured. With peekHeightDp null
        // and a container 600 px tall, the peek is 600 px and the collapsed sheet shows all of the
        // content.
        vgContentContainer?.post {
            bottomSheetBehavior?.peekHeight =
                peekHeightDp?.dp(context) ?: vgContentContainer?.height ?: 0
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    open fun hide() {
        // A sheet that is not hideable stays where it is.
        if (bottomSheetBehavior?.isHideable == true)
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    protected fun lockScroll(lock: Boolean) {
        bottomSheetBehavior?.setLocked(lock)
    }

    protected fun lockScreenClose(lock: Boolean) {
        // The flag follows lock: true locks the back press, and the shadow click is
        // cleared.
        isLockBackPressed = lock
        if (lock) vShadow?.setOnClickListener {} else vShadow?.setOnClickListener { hide() }
    }

    protected fun setFullScreen(enabled: Boolean) {
        vgContentContainer?.apply {
            layoutParams = layoutParams.apply {
                height = if (enabled) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the callback so slide and state events stop reaching this fragment after its
        // view is destroyed.
        bottomSheetCallback?.let { bottomSheetBehavior?.removeBottomSheetCallback(it) }
    }
}
