/*
 * A month calendar widget that puts previous and next arrows and a month title above a scrolling
 * calendar. The calendar spans 12 months before to 12 months after the current month, and weeks
 * start on Monday. A tapped day goes through the day binder's callback to calendarSelectedDay,
 * which reports the date to the calendar manager, marks it in the binder and redraws.
 * calendarDaysWithEvents replaces the binder's event list, the scroll listener keeps the title in
 * sync, and setCalendar sizes the day cells.
 */
package ru.velnevan.views.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.joda.time.LocalDate
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth
import ru.velnevan.data.api.network.models.Months
import ru.velnevan.domain.managers.calendar.CalendarManager
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.dp
import ru.velnevan.views.R
import ru.velnevan.views.calendar.library.CalendarView

class CalendarViewCustom @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), KoinComponent {
    private val dateTimeFormatter by inject<DateTimeFormatterManager>()
    private val calendarService by inject<CalendarManager>()

    /**
     * Lazy, so the first use inside init's setDayBinder creates it with the click callback already
     * attached.
     */
    private val customDayBinder by lazy {
        CustomDayBinder().apply {
            setOnClickCallback {
                calendarSelectedDay(it.date)
            }
        }
    }

    private var ivPrevMonth: ImageView? = null
    private var tvCurrentMonth: TextView? = null
    private var ivNextMonth: ImageView? = null
    private var vCalendar: CalendarView? = null


    /**
     * Read on each access, so it reflects the current display width rather than this view's width.
     */
    private val screenWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    init {
        // The layout must be inflated into this LinearLayout before the findViewById lookups below
        // can find anything.
        inflate(context, R.layout.v_calendar, this)
        ivPrevMonth = findViewById(R.id.ivPrevMonth)
        tvCurrentMonth = findViewById(R.id.tvCurrentMonth)
        ivNextMonth = findViewById(R.id.ivNextMonth)
        vCalendar = findViewById(R.id.calendar)

        ivPrevMonth?.setOnClickListener {
            // Steps from the first visible month, so nothing happens when none is visible. January
            // minus one month gives December of the previous year.
            vCalendar?.findFirstVisibleMonth()?.let {
                val previousMonth = YearMonth.of(it.year, it.month).minusMonths(1)
                vCalendar?.smoothScrollToMonth(previousMonth)
            }
        }

        ivNextMonth?.setOnClickListener {
            vCalendar?.findFirstVisibleMonth()?.let {
                val nextMonth = YearMonth.of(it.year, it.month).plusMonths(1)
                vCalendar?.smoothScrollToMonth(nextMonth)
            }
        }

        vCalendar?.apply {
            setDayBinder(customDayBinder)
            setMonthHeaderBinder(CustomMonthBinder())


            // Range of 25 months in total, with the current month in the middle.
            val startMonth = YearMonth.now().minusMonths(12)
            val endMonth = YearMonth.now().plusMonths(12)
            setup(startMonth, endMonth, DayOfWeek.MONDAY)

            setMonthScrollListener {
                var monthString = dateTimeFormatter.toHumanReadableMonth(it.month)
                // Capitalizes only the first character, so "march" becomes "March". An empty
                // string is left as it is.
                if (monthString.isNotEmpty()) {
                    monthString = monthString[0].toString().uppercase() + monthString.substring(1)
                }
                refreshCurrentMonthView(monthString)
            }

            // Joda monthOfYear runs from 1 to 12, so subtracting 1 gives an index from 0 to 11
            // into FULL_VALUES.
            val currentMonthTitle = Months.FULL_VALUES[LocalDate.now().monthOfYear - 1]
            refreshCurrentMonthView(currentMonthTitle)

            val currentMonth = YearMonth.now()
            scrollToMonth(currentMonth)
        }
    }

    fun setCalendar() {
        vCalendar?.apply {
            // Integer division: a screen 1080 px wide gives day columns of 154 px each, and the 2
            // px left over go unused.
            setDayWidth(screenWidth / 7)
            setDayHeight(48.dp(context))
        }
    }

    fun calendarDaysWithEvents(daysWithEvents: List<DayWithEventPresentModel>) {
        // Replaces the contents while keeping the same list object the binder reads from, then
        // rebinds.
        customDayBinder.daysWishEvents.clear()
        customDayBinder.daysWishEvents.addAll(daysWithEvents)
        vCalendar?.notifyCalendarChanged()
    }

    private fun calendarSelectedDay(date: org.threeten.bp.LocalDate) {
        // Order: the manager hears of the new date first, then the binder records the selection,
        // then the calendar redraws.
        calendarService.changedCalendarDay(date)
        customDayBinder.changeSelectedDate(date)
        vCalendar?.notifyCalendarChanged()
    }

    private fun refreshCurrentMonthView(month: String) {
        tvCurrentMonth?.text = month
    }
}
