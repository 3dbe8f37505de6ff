/*
 * One-off navigation actions emitted by the screen, each carrying the identifier or link its
 * destination needs.
 */
package ru.velnevan.app.ui.main.my_notes.complete_screen

sealed class ScreenEvent {
    class Telecheckup(val id: Long) : ScreenEvent()
    class Analyzes(val id: Long) : ScreenEvent()
    class Details(val id: Long) : ScreenEvent()
    /**
     * The title is optional and defaults to null.
     */
    class WebView(val link: String, val title: String? = null) : ScreenEvent()
    class Deeplink(val link: String) : ScreenEvent()
    class Result(val id: Long) : ScreenEvent()
    /**
     * Opening a doctor needs both ids, taken from the model's doctorId and specializationId.
     */
    class Doctor(val doctorId: Long, val specializationId: Long) : ScreenEvent()
}
