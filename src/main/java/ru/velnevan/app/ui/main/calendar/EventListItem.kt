/*
 * Models the two kinds of rows in the calendar event list: a Medcard header with avatar and name,
 * and Event rows that carry preformatted times, colors, texts and the raw status.
 */
package ru.velnevan.app.ui.main.calendar

import ru.velnevan.data.api.network.models.ConsultationStatus

sealed class EventListItem {

    class Event(
        val id: Long,
        val type: Type,
        val startTime: String,
        val endTime: String,
        val eventColor: Int,
        val title: String,
        val subTitle: String,
        val isActive: Boolean,
        val statusColor: Int?,
        val status: ConsultationStatus
    ) : EventListItem() {

        enum class Type {
            CONSULTATION, // Медицинская консультация
            CLINIC, // Медицинская клиника
            LABORATORY, // Исследование
            /**
             * The mapper uses UNKNOWN for any consultation type it does not map to one of the
             * other three.
             */
            UNKNOWN
        }
    }

    class Medcard(
        val avatar: String?,
        val name: String
    ) : EventListItem()
}
