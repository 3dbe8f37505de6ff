/*
 * Sealed set of events for the appointment-time screen; six carry no data, while ConfirmCreate
 * carries the chosen slot id.
 */
package ru.velnevan.app.ui.select_appointment_time

sealed class ScreenEvent {

    object Medcard : ScreenEvent()
    object MedcardAdult : ScreenEvent()
    object MedcardChild : ScreenEvent()
    object BankCard : ScreenEvent()
    object Authorization : ScreenEvent()
    object CloseScreen : ScreenEvent()
    class ConfirmCreate(val slotId: Long) : ScreenEvent()

}
