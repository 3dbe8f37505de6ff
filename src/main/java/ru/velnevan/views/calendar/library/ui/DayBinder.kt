/*
 * Each day cell calls create once when its view is inflated and bind every time it shows a
 * non-null day.
 */
package ru.velnevan.views.calendar.library.ui

import android.view.View
import ru.velnevan.views.calendar.library.model.CalendarDay

/**
 * Creates the holder of a day cell inflated from dayViewResource and binds a day to it.
 */
interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}
