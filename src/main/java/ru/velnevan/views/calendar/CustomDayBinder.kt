/*
 * Day binder for CalendarView that decides each cell's look from three pieces of state it holds:
 * the selected date, the list of days with events and the click callback. bind reruns for every
 * cell the calendar shows, so a change to that state reaches the screen only when the calendar
 * rebinds its cells. The view containers read the callback and their current day at tap time.
 */
package ru.velnevan.views.calendar

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.threeten.bp.LocalDate
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.utils.dp
import ru.velnevan.utils.toJodaLocalDate
import ru.velnevan.views.R
import ru.velnevan.views.calendar.library.model.CalendarDay
import ru.velnevan.views.calendar.library.model.DayOwner
import ru.velnevan.views.calendar.library.ui.DayBinder
import ru.velnevan.views.calendar.library.ui.ViewContainer

/**
 * Draws the days of calendar_day_layout: the days of the month shown can be tapped, the selected
 * one sits in a lead circle, and a day with events gets one dot per event colour under its number.
 * Days of the neighbour months are shown dimmed and can't be tapped.
 */
class CustomDayBinder : DayBinder<CustomDayBinder.DayViewContainer> {

    /**
     * Filled by the caller; when several entries share one date, all of their colours are added,
     * one dot each.
     */
    val daysWishEvents: MutableList<DayWithEventPresentModel> = mutableListOf()

    private var selectedDate: LocalDate? = null
    private var onClickCallback: (CalendarDay) -> Unit = {}

    fun setOnClickCallback(callback: (CalendarDay) -> Unit) {
        onClickCallback = callback
    }

    /**
     * Stores the date only; nothing redraws until the calendar rebinds its days, for example
     * through notifyCalendarChanged.
     */
    fun changeSelectedDate(date: LocalDate) {
        selectedDate = date
    }

    override fun create(view: View) = DayViewContainer(view)

    override fun bind(container: DayViewContainer, day: CalendarDay) {
        container.day = day
        val context = container.view.context
        val ownMonth = day.owner == DayOwner.THIS_MONTH
        // Only an own-month cell can be selected, so a padding cell showing the same date stays
        // plain.
        val selected = ownMonth && day.date == selectedDate

        container.tvDay.text = day.day.toString()
        container.tvDay.setTextColor(
            PaletteUtils.findColor(
                context,
                when {
                    selected -> ColorCodes.POLLAR1
                    ownMonth -> ColorCodes.COAL1
                    else -> ColorCodes.COAL4
                }
            )
        )
        container.tvDay.background = if (selected) {
            GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            }
        } else null

        // Containers are reused for other days, so old dots are cleared first; padding days never
        // get dots.
        container.vgEvents.removeAllViews()
        if (ownMonth) {
            // The event list is compared in the date type that toJodaLocalDate returns; each dot
            // is an oval sized 4.dp(context) with 1.dp(context) margins on each side.
            val date = day.date.toJodaLocalDate()
            daysWishEvents.filter { it.date == date }.flatMap { it.eventColor }.forEach { color ->
                container.vgEvents.addView(View(context).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(color)
                    }
                    layoutParams = LinearLayout.LayoutParams(4.dp(context), 4.dp(context)).apply {
                        marginStart = 1.dp(context)
                        marginEnd = 1.dp(context)
                    }
                })
            }
        }
    }

    inner class DayViewContainer(view: View) : ViewContainer(view) {
        var day: CalendarDay? = null
        val tvDay: TextView = view.findViewById(R.id.tvDay)
        val vgEvents: LinearLayout = view.findViewById(R.id.vgEventsIndicatorsContainer)

        init {
            view.setOnClickListener {
                // Reads day at tap time, so the cell acts on whatever bind last stored; taps on
                // padding days or unbound cells do nothing.
                day?.takeIf { it.owner == DayOwner.THIS_MONTH }?.let(onClickCallback)
            }
        }
    }
}
