/*
 * Row types for the events list, in the order the mapper emits them: Date header, Medcard header,
 * then Event rows. Color fields hold packed ARGB ints. Only Date is a data class, so only it
 * compares by value.
 */
package ru.velnevan.app.ui.events_list

import androidx.annotation.ColorInt

sealed class EventsListItemPresModel {

    data class Date(
        val text: String,
        val currentDate: Boolean
    ) : EventsListItemPresModel()

    class Medcard(
        val avatar: String?,
        val name: String
    ) : EventsListItemPresModel()

    class Event(
        val id: Long,
        val type: Type,
        val startTime: String,
        val endTime: String,
        @ColorInt val eventColor: Int,
        val title: String,
        val subTitle: String,
        val isActive: Boolean,
        @ColorInt val statusColor: Int
    ) : EventsListItemPresModel() {

        enum class Type {
            CONSULTATION
        }
    }
}
