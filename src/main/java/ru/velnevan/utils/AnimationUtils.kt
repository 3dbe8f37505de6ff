/*
 * Fades groups of views in and out by driving their alpha with a ValueAnimator from 0 to 1 or from
 * 1 to 0. Once an animation ends, the views get the matching visible(), gone() or invisible() call
 * and the caller's callback runs. goneAndShowAnimation chains a fade-out and a fade-in in an
 * AnimatorSet so the second group appears only after the first is gone. Null entries in the view
 * lists are skipped. The transition helpers inflate a transition resource and install it as the
 * window's shared-element enter or exit transition.
 */
package ru.velnevan.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

/**
 * Runs in sequence: the gone views fade 1 to 0 with acceleration, then the visible views fade 0 to
 * 1 with deceleration, and only then does onAnimationEndCallback run.
 */
fun goneAndShowAnimation(
    goneViews: List<View?>,
    visibleViews: List<View?>,
    goneDuration: Long = 300L,
    visibleDuration: Long = 300L,
    onAnimationEndCallback: () -> Unit = { },
) {
    AnimatorSet().apply {
        playSequentially(
            ValueAnimator.ofFloat(
                1f,
                0f
            ).apply {
                addUpdateListener {
                    goneViews.forEach { view ->
                        view?.alpha = it.animatedValue as Float
                    }
                }

                addOnEndListener {
                    goneViews.forEach { view ->
                        view?.alpha = 1f
                        view?.gone()
                    }
                    visibleViews.forEach { view ->
                        view?.visible()
                    }
                }

                interpolator = AccelerateInterpolator()
                duration = goneDuration
            },
            ValueAnimator.ofFloat(
                0f,
                1f
            ).apply {
                addUpdateListener {
                    visibleViews.forEach { view ->
                        view?.alpha = it.animatedValue as Float
                    }
                }

                addOnEndListener {
                    onAnimationEndCallback()
                }

                interpolator = DecelerateInterpolator()
                duration = visibleDuration
            }
        )
        start()
    }
}

/**
 * The start listener sets every view to alpha 0 and calls visible(), then the views fade in. This
 * makes it safe to use on views left at alpha 0 by goneAnimation or invisibleAnimation.
 */
fun showAnimation(views: List<View?>, animationDuration: Long = 300L, onAnimationComplete: () -> Unit = { },
    delay: Long = 0) {
    ValueAnimator.ofFloat(
        0f,
        1f
    ).apply {
        addUpdateListener {
            views.forEach { view ->
                view?.alpha = it.animatedValue as Float
            }
        }

        addListener(
            object : Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator) {
                    views.forEach { view ->
                        view?.alpha = 0f
                        view?.visible()
                    }
                }

                // Android also calls onAnimationEnd after a cancel, so onAnimationComplete runs in
                // that case too.
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationComplete()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            }
        )
        this.startDelay = delay
        interpolator = DecelerateInterpolator()
        duration = animationDuration
        start()
    }
}

/**
 * Alpha is left at 0 after the fade, so showing these views again needs an alpha reset, as
 * showAnimation does.
 */
fun invisibleAnimation(views: List<View?>,
    animationDuration: Long = 300L,
    onAnimationEndCallback: () -> Unit = { }) {
    ValueAnimator.ofFloat(
        1f,
        0f
    ).apply {
        addUpdateListener {
            views.forEach { view ->
                view?.alpha = it.animatedValue as Float
            }
        }

        addOnEndListener {
            views.forEach { view ->
                view?.invisible()
            }
            onAnimationEndCallback()
        }
        interpolator = AccelerateInterpolator()
        duration = animationDuration
        start()
    }
}

/**
 * Like invisibleAnimation, except that gone() is called at the end and alpha stays at 0
 * afterwards.
 */
fun goneAnimation(views: List<View?>,
    animationDuration: Long = 300L,
    onAnimationComplete: () -> Unit = { }) {
    ValueAnimator.ofFloat(
        1f,
        0f
    ).apply {
        addUpdateListener {
            views.forEach { view ->
                view?.alpha = it.animatedValue as Float
            }
        }

        addOnEndListener {
            views.forEach { view ->
                view?.gone()
            }
            onAnimationComplete()
        }
        interpolator = AccelerateInterpolator()
        duration = animationDuration
        start()
    }
}

/**
 * TargetApi only silences lint and adds no runtime version check. transition is a transition
 * resource id.
 */
@TargetApi(21)
fun setEnterTransition(activity: Activity, transition: Int) {
    activity.window.sharedElementEnterTransition = createTransition(
        activity,
        transition
    )
}

@TargetApi(21)
fun setExitTransition(activity: Activity, transition: Int) {
    activity.window.sharedElementExitTransition = createTransition(
        activity,
        transition
    )
}

@TargetApi(21)
private fun createTransition(context: Context, transition: Int): Transition = TransitionInflater.from(context).inflateTransition(transition)
