/*
 * A header or footer calls create once when its month item view is made and bind each time a month
 * is bound there; neither is called when the layout resource is 0.
 */
package ru.velnevan.views.calendar.library.ui

import android.view.View
import ru.velnevan.views.calendar.library.model.CalendarMonth

/**
 * Creates the holder of a month header or footer and binds a month to it.
 */
interface MonthHeaderFooterBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, month: CalendarMonth)
}
