/*
 * Month header binder that builds a title for each month through a DateTimeFormatterManager
 * supplied by Koin. create finds tvMonth once per header view, and bind writes the text each time
 * a month is shown.
 */
package ru.velnevan.views.calendar

import android.view.View
import android.widget.TextView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.views.R
import ru.velnevan.views.calendar.library.model.CalendarMonth
import ru.velnevan.views.calendar.library.ui.MonthHeaderFooterBinder
import ru.velnevan.views.calendar.library.ui.ViewContainer

/**
 * Titles each month grid of calendar_month_layout with its month name and year.
 */
class CustomMonthBinder : MonthHeaderFooterBinder<CustomMonthBinder.MonthViewContainer>, KoinComponent {

    private val dateTimeFormatter by inject<DateTimeFormatterManager>()

    override fun create(view: View) = MonthViewContainer(view)

    override fun bind(container: MonthViewContainer, month: CalendarMonth) {
        // The manager is resolved lazily on this first use; month.month is 1-based, so the third
        // month passes 3, followed by a space and the year.
        container.tvMonth.text = "${dateTimeFormatter.toHumanReadableMonth(month.month)} ${month.year}"
    }

    class MonthViewContainer(view: View) : ViewContainer(view) {
        val tvMonth: TextView = view.findViewById(R.id.tvMonth)
    }
}
