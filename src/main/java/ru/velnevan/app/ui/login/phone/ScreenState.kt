/*
 * What the phone screen renders: a loader toggle, or country data with its mask.
 */
package ru.velnevan.app.ui.login.phone

sealed class ScreenState {

    class Loading(val visible: Boolean) : ScreenState()

    class Content(
        val name: String,
        val phoneMask: String,
        val phoneCode: String
    ) : ScreenState()
}
