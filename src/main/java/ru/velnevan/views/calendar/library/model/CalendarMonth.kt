/*
 * Data class built by CalendarView.buildMonth; under OutDateStyle.NONE a row may hold fewer than
 * seven days, and year and month are read from yearMonth.
 */
package ru.velnevan.views.calendar.library.model

import org.threeten.bp.YearMonth

/**
 * A month with its grid: one list of seven days per week row.
 */
data class CalendarMonth(
    val yearMonth: YearMonth,
    val weekDays: List<List<CalendarDay>>
) {
    val year: Int get() = yearMonth.year

    /**
     * Month of the year, 1 for January.
     */
    val month: Int get() = yearMonth.monthValue
}
