/*
 * Builds a message banner from an inflated layout, adds it to the activity's root view group and
 * slides it in from above, then slides it back up and removes it. Callers get an instance from
 * make and configure the text, colours, action button and tap callback through chained setters
 * before calling show. Three flags, isShown, isShowing and isDismissing, are shared by show,
 * dismiss and the animation callbacks, and dismiss does nothing until the slide-in has ended. A
 * positive duration schedules dismiss after the slide-in, while zero keeps the message up until it
 * is tapped or dismissed.
 */
package ru.velnevan.views.snackbar

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import ru.velnevan.utils.goneIf
import ru.velnevan.views.R
import ru.velnevan.views.TranslatableTextDrView

class TopSnackBar private constructor(
    private val activity: Activity,
    internal val duration: Long
) {
    companion object {

        /**
         * Duration in milliseconds of both the slide-in and the slide-out animations.
         */
        private const val ANIMATION_DURATION = 400L

        internal const val LENGTH_INDEFINITE = 0L //Показывает сообщение до его ручного закрытия
        /**
         * With this value the slide-out starts 400 + 1500 = 1900 ms after the slide-in begins and
         * ends at 2300 ms.
         */
        internal const val LENGTH_SHORT = 1500L
        internal const val LENGTH_LONG = 3000L

        fun make(activity: Activity, duration: Long): TopSnackBar {
            return TopSnackBar(activity, duration)
        }
    }

    /**
     * Inflated with no parent; the init block reads child views from it, so inflation happens at
     * construction.
     */
    private val view by lazy {
        LayoutInflater.from(activity).inflate(R.layout.l_top_snackbar, null)
    }

    var isShown = false
    var isShowing = false
    var isDismissing = false

    internal var snackbarMessageView: LinearLayout? = null
    private var statusBarBg: View? = null
    private var textMessage: TranslatableTextDrView? = null
    private var buttonAction: TranslatableTextDrView? = null
    /**
     * Stored by setOnClickListener and run when the message is tapped, before the message
     * dismisses itself.
     */
    private var clickCallback: ((TopSnackBar) -> Unit)? = null

    init {
        snackbarMessageView = view.findViewById(R.id.snackbarMessageView)
        statusBarBg = view.findViewById(R.id.statusBarBg)
        textMessage = view.findViewById(R.id.tvMessage)
        buttonAction = view.findViewById(R.id.bAction)
    }

    fun message(msgResId: Int): TopSnackBar {
        return message(activity.getString(msgResId))
    }

    fun message(message: CharSequence): TopSnackBar {
        textMessage?.text = message
        return this
    }

    fun maxLines(maxLines: Int): TopSnackBar {
        textMessage?.setMaxLines(maxLines)
        return this
    }

    /**
     * A null argument is ignored and leaves any earlier callback in place.
     */
    fun setOnClickListener(onClick: ((TopSnackBar) -> Unit)?): TopSnackBar {
        if (onClick != null)
            clickCallback = onClick
        return this
    }

    fun setMessageBackgroundColorRes(@ColorRes colorRes: Int): TopSnackBar {
        snackbarMessageView?.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        return this
    }

    fun setStatusBarBackgroundColorRes(@ColorRes colorRes: Int): TopSnackBar {
        statusBarBg?.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        return this
    }

    fun setActionText(text: CharSequence): TopSnackBar {
        buttonAction?.text = text
        return this
    }

    fun setActionVisibility(isVisible: Boolean): TopSnackBar {
        buttonAction?.goneIf(!isVisible)
        return this
    }

    fun setOnActionClickListener(listener: View.OnClickListener): TopSnackBar {
        buttonAction?.setOnClickListener(listener)
        return this
    }

    fun show() {
        // Stops the view from being added twice while it is visible or still sliding in.
        if (isShown || isShowing) return

        (getRootView(activity) as? ViewGroup)?.let { view ->

            // При полноэкранной разметке фон статус-бара занимает высоту статус-бара
            val statusBarHeightCurrent = with(Rect()) {
                val decorView = activity.window.decorView
                decorView.getWindowVisibleDisplayFrame(this)

                // The check is an exact match on the whole flag set, so any other combination of
                // flags selects the 1-pixel branch.
                val isLayoutStableFullscreen = decorView.systemUiVisibility == View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                if (isLayoutStableFullscreen) this.top
                else 1
            }

            // A tap runs the callback set through setOnClickListener, if any, and always dismisses
            // the message.
            snackbarMessageView?.setOnClickListener {
                clickCallback?.invoke(this@TopSnackBar)
                dismiss()
            }

            statusBarBg?.layoutParams?.height = statusBarHeightCurrent
            // Set before the view is added so that a second show call returns early even before
            // the animation listener reports its start.
            isShowing = true
            view.addView(snackbarMessageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // Waits for layout so the message has a measured height; offsetting it by minus that
            // height puts it fully above its final position. If the height is null, the offset
            // falls back to 1 pixel.
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    with(view) {
                        val height = snackbarMessageView?.height?.toFloat() ?: 1f
                        snackbarMessageView?.translationY = -height
                        snackbarMessageView
                            ?.animate()
                            ?.translationY(0f)
                            ?.setDuration(ANIMATION_DURATION)
                            ?.setInterpolator(FastOutSlowInInterpolator())
                            ?.setListener(AnimatorListener(
                                onAnimationStart = {
                                    isShowing = true
                                },
                                onAnimationEnd = {
                                    isShowing = false
                                    this@TopSnackBar.isShown = true

                                    if (duration > LENGTH_INDEFINITE) {
                                        // Posted on the root view, so the delay counts from the
                                        // end of the slide-in; LENGTH_INDEFINITE (0) posts
                                        // nothing.
                                        postDelayed({ dismiss() }, duration)
                                    }
                                }
                            ))
                            ?.start()
                    }
                    // Removing the listener makes the slide-in run once instead of on every later
                    // layout pass.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    internal fun dismiss() {
        // Returns when the message was never fully shown, is still sliding in, or is already
        // sliding out, so a tap during the slide-in does nothing.
        if (!isShown || isShowing || isDismissing) return

        // Slides the message up by its current measured height; the view is removed and the flags
        // are reset only when this animation ends, after which show can run again.
        val height = snackbarMessageView?.height?.toFloat() ?: 1f
        snackbarMessageView?.animate()
            ?.translationY(-height)
            ?.setDuration(ANIMATION_DURATION)
            ?.setInterpolator(FastOutSlowInInterpolator())
            ?.setListener(AnimatorListener(
                onAnimationStart = {
                    isDismissing = true
                },
                onAnimationEnd = {
                    (getRootView(activity) as? ViewGroup)?.removeView(snackbarMessageView)
                    isShown = false
                    isDismissing = false
                }
            ))
            ?.start()

    }


}
