/*
 * Medcard screen events: close, or one of three events that each carry a Long id.
 */
package ru.velnevan.app.ui.main.medcard

sealed class ScreenEvent {

    object Close : ScreenEvent()
    class ConsultationDetails(val id: Long) : ScreenEvent()
    class ConsultationResult(val id: Long) : ScreenEvent()
    class Laboratory(val id: Long) : ScreenEvent()
}
