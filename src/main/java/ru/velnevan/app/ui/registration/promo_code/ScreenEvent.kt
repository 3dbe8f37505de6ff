/*
 * Navigation targets posted after a promo code is successfully activated.
 */
package ru.velnevan.app.ui.registration.promo_code

sealed class ScreenEvent {

    object Esia : ScreenEvent()

    object ProfileCheck : ScreenEvent()


    object PinCode : ScreenEvent()
}
