/*
 * Defines the screen states: Content carries the email text, and Loading carries whether the
 * loader is shown.
 */
package ru.velnevan.app.ui.change_email

sealed class ScreenState {
    class Content(val item: String) : ScreenState()
    class Loading(val loader: Boolean) : ScreenState()
}
