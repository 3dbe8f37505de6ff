/*
 * Builds and binds one calendar week row. inflateWeekView creates a horizontal LinearLayout with
 * one child view per DayHolder. bindWeekView then hands days to those holders by position.
 * inflateWeekView must run first, since container is only set there.
 */
package ru.velnevan.views.calendar.library.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import ru.velnevan.views.calendar.library.model.CalendarDay

class WeekHolder(dayConfig: DayConfig) {

  val dayHolders: List<DayHolder> = (1..7).map { DayHolder(dayConfig) }
  private lateinit var container: LinearLayout

  fun inflateWeekView(parent: LinearLayout): View {
    val layout = LinearLayout(parent.context)
    layout.layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    layout.orientation = LinearLayout.HORIZONTAL
    layout.weightSum = dayHolders.size.toFloat()
    layout.clipChildren = false
    dayHolders.forEach { dayHolder ->
      layout.addView(dayHolder.inflateDayView(layout))
    }
    container = layout
    return layout
  }

  fun bindWeekView(daysOfWeek: List<CalendarDay>) {
    // An empty list hides the whole row; a list shorter than seven leaves the remaining holders
    // bound to null.
    container.isVisible = daysOfWeek.isNotEmpty()

    dayHolders.forEachIndexed { index, dayHolder ->
      dayHolder.bindDayView(daysOfWeek.getOrNull(index))
    }
  }

  fun reloadDay(day: CalendarDay) {
    // first throws NoSuchElementException if no holder currently shows this day.
    dayHolders.first { it.day == day }.reloadView()
  }
}
