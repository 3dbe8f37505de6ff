/*
 * Enum of the choices, ordered from every month down to none.
 */
package ru.velnevan.views.calendar.library.model

/**
 * Which months show the days of the previous month that start their first week.
 */
enum class InDateStyle {
    ALL_MONTHS,
    FIRST_MONTH,
    NONE
}
