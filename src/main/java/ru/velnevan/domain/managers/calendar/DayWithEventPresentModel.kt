/*
 * Pairs a Joda-Time date with the integer colors of that day's events.
 */
package ru.velnevan.domain.managers.calendar

import org.joda.time.LocalDate

data class DayWithEventPresentModel(
    val date: LocalDate,
    val eventColor: List<Int>
)
