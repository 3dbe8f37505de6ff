/*
 * Defines the navigation and action events the consultation details screen can emit. Each event
 * carries only the ids, links or flags its destination needs.
 */
package ru.velnevan.app.ui.consultation_details

sealed class ScreenEvent {
    /**
     * Events that carry no data are objects, so one shared instance serves every emission.
     */
    object CloseScreen : ScreenEvent()
    class Chat(val chatId: Long, val consultationId: Long, val secondOpinion: Boolean) : ScreenEvent()
    object SelectAppointment: ScreenEvent()
    class AppointmentTime(val doctorId: Long, val specializationId: Long, val appointmentTypeId: Long) : ScreenEvent()
    object BankCard: ScreenEvent()
    class Document(val documentId: String, val consultationId: Long, val chatId: Long) : ScreenEvent()
    class DoctorInfo(val doctorId: Long, val specializationId: Long) : ScreenEvent()
    class WebView(val link: String, val title: String? = null) : ScreenEvent()
    class Deeplink(val link: String) : ScreenEvent()
}
