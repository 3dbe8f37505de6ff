/*
 * Lists the one-off requests the screen can act on: opening details, a doctor, an appointment
 * time, a chat, a deeplink or a web page, or closing the screen.
 */
package ru.velnevan.app.ui.consultation_results

sealed class ScreenEvent {
    class Details(val id: Long) : ScreenEvent()
    class Doctor(val doctorId: Long, val specializationId: Long) : ScreenEvent()
    class AppointmentTime(val doctorId: Long, val specializationId: Long, val appointmentTypeId: Long) : ScreenEvent()
    class Chat(val chatId: Long, val consultationId: Long) : ScreenEvent()
    class Deeplink(val link: String) : ScreenEvent()
    /**
     * When no title is given, it is null.
     */
    class WebView(val link: String, val title: String? = null) : ScreenEvent()
    object CloseScreen : ScreenEvent()
}
