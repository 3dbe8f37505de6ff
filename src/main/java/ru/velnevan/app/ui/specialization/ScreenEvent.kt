/*
 * Lists one-off navigation actions the view model asks the screen to perform.
 */
package ru.velnevan.app.ui.specialization

sealed class ScreenEvent {
    object Doctors : ScreenEvent()
    object Clinics : ScreenEvent()
    class Deeplink(val link: String) : ScreenEvent()
    class WebView(val link: String, val title: String? = null) : ScreenEvent()
}
