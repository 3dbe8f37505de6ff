/*
 * Carries an optional custom animation for showScreen; without it, showScreen picks a built-in
 * transition from the screen type.
 */
package ru.velnevan.base.screens_manager

import androidx.annotation.AnimRes

/**
 * [popupAnimation] - Кастомная анимация.
 */
class ShowScreenSettings(
    val popupAnimation: CustomAnimation? = null
) {

    class CustomAnimation(
        @AnimRes val enter: Int,
        @AnimRes val exit: Int,
        @AnimRes val popEnter: Int,
        @AnimRes val popExit: Int
    )
}
