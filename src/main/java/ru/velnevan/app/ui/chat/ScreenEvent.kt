/*
 * One-off actions for the chat screen. Events that carry data are classes, and the others are
 * singleton objects.
 */
package ru.velnevan.app.ui.chat

sealed class ScreenEvent {
    class PaymentService(val orderId: String) : ScreenEvent()
    class WatchImage(val imageUrl: String) : ScreenEvent()
    object ConsultationCancel : ScreenEvent()
    object CloseScreen : ScreenEvent()
}
