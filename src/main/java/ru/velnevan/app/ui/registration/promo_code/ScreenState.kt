/*
 * Screen states: Loading while checking, otherwise Content with a validity flag.
 */
package ru.velnevan.app.ui.registration.promo_code

sealed class ScreenState {
    class Content(val item: Boolean) : ScreenState()
    object Loading : ScreenState()
}
