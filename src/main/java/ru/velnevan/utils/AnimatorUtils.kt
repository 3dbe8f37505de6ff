/*
 * Adds single-event listener shortcuts to Animator, backed by full AnimatorListener objects with
 * empty bodies for the other events. It also lets an ObjectAnimator disable a view while it runs.
 * A listener is added on each call, so calling a helper twice makes its callback run twice.
 */
package ru.velnevan.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

/**
 * Android reports an end after a cancel as well, so callback runs for both normal and canceled
 * finishes.
 */
fun Animator.addOnEndListener(callback: (Animator) -> Unit) {
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            callback(animation)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    })
}

fun Animator.addOnStartListener(callback: (Animator) -> Unit) {
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            callback(animation)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
    })
}

/**
 * Because onAnimationEnd also fires on a cancel, the view is enabled again even when the animation
 * is cut short.
 */
fun ObjectAnimator.disableViewDuringAnimation(view: View) {
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            view.isEnabled = false
        }

        override fun onAnimationEnd(animation: Animator) {
            view.isEnabled = true
        }
    })
}
