/*
 * Navigation events from doctor search, carrying the doctor, specialization and appointment type
 * ids.
 */
package ru.velnevan.app.ui.search_doctors

sealed class ScreenEvent {
    class DoctorInfo(val id: Long, val specializationId: Long) : ScreenEvent()
    class SelectSlot(
        val id: Long,
        val specializationId: Long,
        val appointmentTypeId: Long
    ) : ScreenEvent()
}
