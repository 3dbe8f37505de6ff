/*
 * Closed set of events the planned screen can emit, each carrying the ids or link it needs; the
 * WebView title may be null.
 */
package ru.velnevan.app.ui.main.my_notes.planned_screen

sealed class ScreenEvent {
    class Doctor(val doctorId: Long, val specializationId: Long): ScreenEvent()
    class Deeplink(val link: String): ScreenEvent()
    class WebView(val link: String, val title: String? = null): ScreenEvent()
    class Details(val id: Long): ScreenEvent()
    class Analyzes(val id: Long): ScreenEvent()
    class Result(val id: Long): ScreenEvent()
    class Telecheckup(val id: Long): ScreenEvent()
}
