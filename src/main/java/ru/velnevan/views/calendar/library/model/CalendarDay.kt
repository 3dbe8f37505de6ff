/*
 * Data class, so two cells are equal when both date and owner match; day is read from date on each
 * access.
 */
package ru.velnevan.views.calendar.library.model

import org.threeten.bp.LocalDate

/**
 * One day cell of a month grid; owner tells whether the date belongs to the month drawn or pads
 * its first or last week.
 */
data class CalendarDay(
    val date: LocalDate,
    val owner: DayOwner
) {
    val day: Int get() = date.dayOfMonth
}
