/*
 * Navigation events: open code entry for a phone, or close the screen.
 */
package ru.velnevan.app.ui.login.phone

sealed class ScreenEvent {

    class LoginCode(
        val phone: String,
        val code: String? = null
    ) : ScreenEvent()

    object CloseScreen : ScreenEvent()
}
