/*
 * Screen states the view model posts: checking in progress, or result shown.
 */
package ru.velnevan.app.ui.enter_promo_code

sealed class ScreenEvent() {
    object CodeLoader : ScreenEvent()
    object CodeResult : ScreenEvent()
}
