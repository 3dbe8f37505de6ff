/*
 * CalendarView sets it by comparing a date's month with the drawn month and with month.next.
 */
package ru.velnevan.views.calendar.library.model

/**
 * The month a day cell belongs to, seen from the month it is drawn in.
 */
enum class DayOwner {
    PREVIOUS_MONTH,
    THIS_MONTH,
    NEXT_MONTH
}
