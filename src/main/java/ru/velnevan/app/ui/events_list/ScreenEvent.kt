/*
 * Declares the one-off event that asks the view to open a consultation, carrying its status and
 * id.
 */
package ru.velnevan.app.ui.events_list

import ru.velnevan.data.api.network.models.ConsultationStatus

sealed class ScreenEvent {
    class ShowScreen(val status: ConsultationStatus, val eventId: Long): ScreenEvent()
}
