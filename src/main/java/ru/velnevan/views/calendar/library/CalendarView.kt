/*
 * RecyclerView that shows one item per month. setup builds the CalendarMonth list once, with each
 * month's weeks computed by buildMonth. The binders and the day size are stored separately, and
 * every change to them makes rebuild create a fresh MonthAdapter, which happens only once a day
 * binder exists. setup and the setters can come in either order, because both hand the current
 * months to the adapter. A scroll listener and the scroll methods report the first visible month
 * to monthScrollListener, with repeats dropped through lastScrolledMonth.
 */
package ru.velnevan.views.calendar.library

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth
import ru.velnevan.views.R
import ru.velnevan.views.calendar.library.model.CalendarDay
import ru.velnevan.views.calendar.library.model.CalendarMonth
import ru.velnevan.views.calendar.library.model.DayOwner
import ru.velnevan.views.calendar.library.model.OutDateStyle
import ru.velnevan.views.calendar.library.model.ScrollMode
import ru.velnevan.views.calendar.library.ui.DayBinder
import ru.velnevan.views.calendar.library.ui.DayConfig
import ru.velnevan.views.calendar.library.ui.MonthAdapter
import ru.velnevan.views.calendar.library.ui.MonthHeaderFooterBinder
import ru.velnevan.views.calendar.library.ui.ViewContainer
import ru.velnevan.views.calendar.library.utils.NO_INDEX
import ru.velnevan.views.calendar.library.utils.next
import ru.velnevan.views.calendar.library.utils.yearMonth

/**
 * A list of month grids from the setup start month to the end month. Each month shows the header,
 * its weeks (a week starts on the setup's first day of week; the days of the neighbour months that
 * complete its first and last week are included, marked by their owner) and the footer. Day cells
 * come from dayViewResource and are filled by the day binder.
 */
@Suppress("UNCHECKED_CAST")
class CalendarView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : RecyclerView(context, attributeSet) {

    private val dayViewResource: Int
    private val monthHeaderResource: Int
    private val monthFooterResource: Int
    private val maxRowCount: Int
    private val calendarOrientation: Int
    private val outDateStyle: OutDateStyle
    private val scrollMode: ScrollMode

    private var dayBinder: DayBinder<ViewContainer>? = null
    private var monthHeaderBinder: MonthHeaderFooterBinder<ViewContainer>? = null
    private var monthFooterBinder: MonthHeaderFooterBinder<ViewContainer>? = null
    private var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    private var dayWidth = 0
    private var dayHeight = 0
    private var months: List<CalendarMonth> = emptyList()
    private var lastScrolledMonth: CalendarMonth? = null

    init {
        val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.CalendarView, 0, 0)
        dayViewResource = attributes.getResourceId(R.styleable.CalendarView_dayViewResource, 0)
        // Clamped to 1..6 rows; a value below the rows a month needs drops that month's later
        // weeks in buildMonth.
        maxRowCount = attributes.getInt(R.styleable.CalendarView_maxRowCount, MAX_ROW_COUNT)
            .coerceIn(1, MAX_ROW_COUNT)
        monthFooterResource = attributes.getResourceId(R.styleable.CalendarView_monthFooterResource, 0)
        monthHeaderResource = attributes.getResourceId(R.styleable.CalendarView_monthHeaderResource, 0)
        calendarOrientation = attributes.getInt(R.styleable.CalendarView_orientation, HORIZONTAL)
        // The xml value is used as the enum ordinal, so the attribute's values must follow the
        // declaration order of OutDateStyle and ScrollMode.
        outDateStyle = OutDateStyle.values()[
            attributes.getInt(R.styleable.CalendarView_outDateStyle, OutDateStyle.END_OF_ROW.ordinal)]
        scrollMode = ScrollMode.values()[
            attributes.getInt(R.styleable.CalendarView_scrollMode, ScrollMode.PAGED.ordinal)]
        attributes.recycle()

        layoutManager = LinearLayoutManager(context, calendarOrientation, false)
        // PagerSnapHelper makes each fling or drag settle on a single month.
        if (scrollMode == ScrollMode.PAGED) PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reports only when scrolling stops, not on every scrolled frame.
                if (newState == SCROLL_STATE_IDLE) notifyMonthScrolled()
            }
        })
    }

    fun setDayBinder(binder: DayBinder<*>) {
        // The unchecked casts let any binder type in; the adapter only passes back containers that
        // the same binder created.
        dayBinder = binder as DayBinder<ViewContainer>
        rebuild()
    }

    fun setMonthHeaderBinder(binder: MonthHeaderFooterBinder<*>) {
        monthHeaderBinder = binder as MonthHeaderFooterBinder<ViewContainer>
        rebuild()
    }

    fun setMonthFooterBinder(binder: MonthHeaderFooterBinder<*>) {
        monthFooterBinder = binder as MonthHeaderFooterBinder<ViewContainer>
        rebuild()
    }

    /**
     * Called with the first visible month each time scrolling settles on another month.
     */
    fun setMonthScrollListener(listener: (CalendarMonth) -> Unit) {
        monthScrollListener = listener
    }

    fun setDayWidth(width: Int) {
        dayWidth = width
        rebuild()
    }

    fun setDayHeight(height: Int) {
        dayHeight = height
        rebuild()
    }

    /**
     * Months run from startMonth to endMonth inclusive; an endMonth before startMonth gives an
     * empty list.
     */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        val list = mutableListOf<CalendarMonth>()
        var month = startMonth
        while (month <= endMonth) {
            list += buildMonth(month, firstDayOfWeek)
            month = month.next
        }
        months = list
        // Cleared so that the next settled scroll reports its month even if it is the same month
        // as before.
        lastScrolledMonth = null
        (adapter as? MonthAdapter)?.months = months
    }

    fun scrollToMonth(month: YearMonth) {
        val index = indexOf(month)
        if (index == NO_INDEX) return
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        // The jump alone doesn't bring the scroll state to idle, so the month is reported from a
        // posted task instead.
        post { notifyMonthScrolled() }
    }

    fun smoothScrollToMonth(month: YearMonth) {
        val index = indexOf(month)
        // The month is reported by the idle-state listener once the smooth scroll stops.
        if (index != NO_INDEX) smoothScrollToPosition(index)
    }

    /**
     * Prefers the first fully visible month and falls back to a partly visible one; a position of
     * -1 from the layout manager yields null through getOrNull.
     */
    fun findFirstVisibleMonth(): CalendarMonth? =
        months.getOrNull((layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
            ?: months.getOrNull((layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

    /**
     * Rebinds every visible day, e.g. after the data its binder reads has changed.
     */
    fun notifyCalendarChanged() {
        adapter?.notifyItemRangeChanged(0, months.size)
    }

    private fun indexOf(month: YearMonth) = months.indexOfFirst { it.yearMonth == month }

    private fun notifyMonthScrolled() {
        val month = findFirstVisibleMonth() ?: return
        // CalendarMonth is a data class, so this compares the month and its weeks, not object
        // identity.
        if (month != lastScrolledMonth) {
            lastScrolledMonth = month
            monthScrollListener?.invoke(month)
        }
    }

    /**
     * Day cells are built with the current binders and sizes, so any change makes new cells.
     */
    private fun rebuild() {
        // Without a day binder no adapter is made; the stored settings wait for setDayBinder.
        val binder = dayBinder ?: return
        adapter = MonthAdapter(
            DayConfig(dayWidth, dayHeight, dayViewResource, binder),
            monthHeaderResource,
            monthFooterResource,
            monthHeaderBinder,
            monthFooterBinder,
            maxRowCount
        ).also { it.months = months }
    }

    private fun buildMonth(month: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
        val firstDate = month.atDay(1)
        // Steps back to the first day of the week: with Monday first and a month starting on
        // Wednesday, (3 - 1 + 7) % 7 = 2 days back; for a month starting on Sunday it is (7 - 1 +
        // 7) % 7 = 6.
        val start = firstDate.minusDays(((firstDate.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())
        val lastDate = month.atEndOfMonth()
        val weeks = mutableListOf<List<CalendarDay>>()
        var weekStart = start
        // END_OF_ROW and NONE stop after the week that holds lastDate, END_OF_GRID always fills
        // maxRowCount weeks, and every style stops at maxRowCount. A 31-day month starting on
        // Saturday with Monday first needs 5 + 31 = 36 cells, so six rows.
        while (weeks.size < maxRowCount &&
            (!weekStart.isAfter(lastDate) || outDateStyle == OutDateStyle.END_OF_GRID)
        ) {
            // NONE drops the days after lastDate, so its last row can be shorter than seven; the
            // leading days of the previous month are kept in every style.
            weeks += (0L until 7L).map { weekStart.plusDays(it) }
                .filter { outDateStyle != OutDateStyle.NONE || !it.isAfter(lastDate) }
                .map { date ->
                    val owner = when (date.yearMonth) {
                        // A padding day belongs to month.next when it matches that month and to
                        // the previous month otherwise.
                        month -> DayOwner.THIS_MONTH
                        month.next -> DayOwner.NEXT_MONTH
                        else -> DayOwner.PREVIOUS_MONTH
                    }
                    CalendarDay(date, owner)
                }
            weekStart = weekStart.plusDays(7)
        }
        return CalendarMonth(month, weeks)
    }

    private companion object {
        const val MAX_ROW_COUNT = 6
    }
}
