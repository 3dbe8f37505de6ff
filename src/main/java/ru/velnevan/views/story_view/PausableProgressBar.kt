/*
 * A FrameLayout with two full-size children: a translucent track and a white front view scaled
 * horizontally from its left edge. A linear ValueAnimator drives the front view's scaleX from 0 to
 * 1. start replaces any running fill, while cancel, setMin and setMax stop it with its listeners
 * removed, so onFinish fires only when a fill runs to its end.
 */
package ru.velnevan.views.story_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * One bar of the stories progress: a white bar fills a faint track from the left over duration ms.
 * The fill can be paused and resumed; it reports its start and, when it fills up on its own, its
 * end.
 */
internal class PausableProgressBar(context: Context) : FrameLayout(context) {

    /**
     * Read at start(); changing it during a fill affects only the next one.
     */
    var duration: Long = DEFAULT_DURATION
    var onStart: () -> Unit = {}
    var onFinish: () -> Unit = {}

    private val frontView = View(context)
    private var animator: ValueAnimator? = null

    init {
        addView(View(context).apply { setBackgroundColor(TRACK_COLOR) }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        frontView.setBackgroundColor(Color.WHITE)
        // Pivot at the left edge, so scaling grows the bar to the right.
        frontView.pivotX = 0f
        frontView.scaleX = 0f
        addView(frontView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun start() {
        cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@PausableProgressBar.duration
            interpolator = LinearInterpolator()
            addUpdateListener { frontView.scaleX = it.animatedValue as Float }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Cleared before onFinish, since that callback may call start or cancel on
                    // this bar again.
                    animator = null
                    onFinish()
                }
            })
            start()
        }
        // Called after the animator has started, so the callback already sees a running fill.
        onStart()
    }

    fun pause() {
        animator?.pause()
    }

    fun resume() {
        animator?.resume()
    }

    /**
     * Shows the bar full without reporting an end.
     */
    fun setMax() {
        cancel()
        frontView.scaleX = 1f
    }

    /**
     * Shows the bar empty without reporting an end.
     */
    fun setMin() {
        cancel()
        frontView.scaleX = 0f
    }

    /**
     * Stops the fill where it is, without reporting an end.
     */
    fun cancel() {
        animator?.let {
            animator = null
            // Listeners are removed before cancel, because Animator.cancel delivers onAnimationEnd
            // and would otherwise trigger onFinish.
            it.removeAllListeners()
            it.cancel()
        }
    }

    private companion object {
        const val DEFAULT_DURATION = 2000L
        const val TRACK_COLOR = 0x66FFFFFF
    }
}
