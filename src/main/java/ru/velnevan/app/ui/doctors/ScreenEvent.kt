/*
 * One-off navigation and action events raised by the doctors screen. Each event carries only the
 * ids or links its destination needs, and Chat and CreateAppeal are data-less singletons.
 */
package ru.velnevan.app.ui.doctors

sealed class ScreenEvent {
    class DoctorDetails(
        val doctorId: Long
    ) : ScreenEvent()

    class DoctorExpertDetails(
        val expertId: Long,
        val imageUrl: String? = null
    ) : ScreenEvent()

    class AppointmentTime(
        val doctorId: Long
    ) : ScreenEvent()

    class Deeplink(val link: String) : ScreenEvent()

    class DoctorReviews(val doctorId: Long) : ScreenEvent()

    class WebView(val link: String, val title: String? = null) : ScreenEvent()

    object Chat : ScreenEvent()

    object CreateAppeal : ScreenEvent()

}
