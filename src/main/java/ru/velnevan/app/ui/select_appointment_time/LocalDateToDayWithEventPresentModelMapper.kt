/*
 * Wraps a calendar date as a day with an event, always tagged with one fixed color parsed from a
 * hex string.
 */
package ru.velnevan.app.ui.select_appointment_time

import org.joda.time.LocalDate
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.utils.parseColor

class LocalDateToDayWithEventPresentModelMapper {
    fun map(from: LocalDate) = DayWithEventPresentModel(
        date = from,
        eventColor = listOf("#32C896".parseColor())
    )
}
