/*
 * CalendarView reads its xml attribute as this enum's ordinal, so the order of the constants
 * matters.
 */
package ru.velnevan.views.calendar.library.model

/**
 * How the days of the next month pad a month: to the end of its last week, to the end of a
 * six-week grid, or not at all.
 */
enum class OutDateStyle {
    END_OF_ROW,
    END_OF_GRID,
    NONE
}
