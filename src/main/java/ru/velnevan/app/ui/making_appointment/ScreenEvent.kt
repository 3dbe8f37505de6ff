/*
 * Closed set of appointment screen events; Choice and Document each carry a Long id.
 */
package ru.velnevan.app.ui.making_appointment

sealed class ScreenEvent {
    object BankCard : ScreenEvent()
    object CreateMedcard : ScreenEvent()
    class Choice(val orderId: Long) : ScreenEvent()
    class Document(val slotId: Long) : ScreenEvent()
}
