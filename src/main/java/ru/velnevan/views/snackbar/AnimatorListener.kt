/*
 * Wraps two lambdas in an AnimatorListenerAdapter so the snackbar can react to an animation's
 * start and end without a subclass each time; both default to doing nothing.
 */
package ru.velnevan.views.snackbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Animator listener built from the two callbacks the snackbar needs; a cancelled animation still
 * reports its end.
 */
internal class AnimatorListener(
    onAnimationStart: () -> Unit = {},
    onAnimationEnd: () -> Unit = {}
) : AnimatorListenerAdapter() {

    private val startCallback = onAnimationStart
    private val endCallback = onAnimationEnd

    override fun onAnimationStart(animation: Animator) = startCallback()

    override fun onAnimationEnd(animation: Animator) = endCallback()
}
