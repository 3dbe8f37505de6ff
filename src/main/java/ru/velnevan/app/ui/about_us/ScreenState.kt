/*
 * The states the screen renders: loading, loaded HTML text, or a failed load.
 */
package ru.velnevan.app.ui.about_us

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val text: String) : ScreenState()
    object Error : ScreenState()
}
