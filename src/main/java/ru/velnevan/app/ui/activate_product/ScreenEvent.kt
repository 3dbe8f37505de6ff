/*
 * One-shot screen events; CloseScreen is posted after successful promo-code activation.
 */
package ru.velnevan.app.ui.activate_product

sealed class ScreenEvent {

    object CloseScreen : ScreenEvent()

}
