/*
 * CalendarView attaches a PagerSnapHelper only for PAGED, which it reads from xml by ordinal.
 */
package ru.velnevan.views.calendar.library.model

/**
 * Whether the months scroll freely or snap one month at a time.
 */
enum class ScrollMode {
    CONTINUOUS,
    PAGED
}
