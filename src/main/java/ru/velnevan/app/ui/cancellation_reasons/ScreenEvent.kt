/*
 * Denote follows a manual reason click; Close follows a successful confirm.
 */
package ru.velnevan.app.ui.cancellation_reasons

sealed class ScreenEvent {
    class Denote(val orderId: Long): ScreenEvent()
    object Close: ScreenEvent()
}
