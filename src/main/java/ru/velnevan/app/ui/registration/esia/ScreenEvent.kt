/*
 * Navigation targets that the ESIA registration view model can emit.
 */
package ru.velnevan.app.ui.registration.esia

sealed class ScreenEvent {
    object PinCode : ScreenEvent()
    object EsiaRegistration : ScreenEvent()

    class ProfileCheck(val phone: String) : ScreenEvent()
}
