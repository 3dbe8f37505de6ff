/*
 * States the code-entry ViewModel posts to its screen: loading, checking, the SMS wording switch
 * and resend-button visibility.
 */
package ru.velnevan.app.ui.login.code

sealed class ScreenState{
    class Loading(val visible: Boolean): ScreenState()
    class Content(val checkCode: Boolean): ScreenState()
    class TextChange(val title: String, val resentCodeText: String): ScreenState()
    class ButtonVisibility(val visible: Boolean, val textChange: Boolean): ScreenState()
}
