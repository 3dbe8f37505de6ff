/*
 * Owns one day cell. inflateDayView must run first because it sets the lateinit view and
 * container; bindDayView then stores the day and either hides the cell or binds it, and reloadView
 * repeats the last bind.
 */
package ru.velnevan.views.calendar.library.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ru.velnevan.views.calendar.library.model.CalendarDay
import ru.velnevan.views.calendar.library.utils.inflate

/**
 * One day cell of a week row; a cell with no day keeps its place but shows nothing.
 */
class DayHolder(private val config: DayConfig) {

    var day: CalendarDay? = null
        private set

    private lateinit var dayView: View
    private lateinit var container: ViewContainer

    fun inflateDayView(parent: LinearLayout): View {
        dayView = parent.inflate(config.dayViewRes)
        // A width of 0 or less gives zero width with weight 1, so such cells split the row
        // equally; a height of 0 or less wraps content.
        val height = if (config.height > 0) config.height else ViewGroup.LayoutParams.WRAP_CONTENT
        dayView.layoutParams = if (config.width > 0) {
            LinearLayout.LayoutParams(config.width, height)
        } else {
            LinearLayout.LayoutParams(0, height, 1f)
        }
        container = config.viewBinder.create(dayView)
        return dayView
    }

    fun bindDayView(currentDay: CalendarDay?) {
        day = currentDay
        if (currentDay == null) {
            // INVISIBLE rather than GONE keeps the cell's space, so the other days stay in their
            // columns.
            dayView.visibility = View.INVISIBLE
        } else {
            dayView.visibility = View.VISIBLE
            config.viewBinder.bind(container, currentDay)
        }
    }

    fun reloadView() {
        bindDayView(day)
    }
}
