/*
 * Adapter behind CalendarView: every month item is a vertical LinearLayout built once with a fixed
 * number of week rows, and binding only fills those rows, the header and the footer with one
 * month's data. CalendarView.rebuild creates the adapter anew, and setup and rebuild reassign
 * months.
 */
package ru.velnevan.views.calendar.library.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.views.calendar.library.model.CalendarMonth
import ru.velnevan.views.calendar.library.utils.inflate

/**
 * One item per month: the header, maxRowCount week rows and the footer, stacked.
 */
internal class MonthAdapter(
    private val dayConfig: DayConfig,
    @LayoutRes private val monthHeaderRes: Int,
    @LayoutRes private val monthFooterRes: Int,
    private val monthHeaderBinder: MonthHeaderFooterBinder<ViewContainer>?,
    private val monthFooterBinder: MonthHeaderFooterBinder<ViewContainer>?,
    private val maxRowCount: Int
) : RecyclerView.Adapter<MonthAdapter.MonthViewHolder>() {

    var months: List<CalendarMonth> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Any new list redraws every item; nothing is compared item by item.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = months.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val layout = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Views are added in the order header, weeks, footer, which is their top-to-bottom order
        // in the vertical layout.
        val header = createHeaderFooter(layout, monthHeaderRes, monthHeaderBinder)
        // Always maxRowCount rows whatever the month needs, so every item has the same structure
        // and can be reused for any month.
        val weekHolders = (1..maxRowCount).map { WeekHolder(dayConfig) }
        weekHolders.forEach { layout.addView(it.inflateWeekView(layout)) }
        val footer = createHeaderFooter(layout, monthFooterRes, monthFooterBinder)
        return MonthViewHolder(layout, header, weekHolders, footer)
    }

    private fun createHeaderFooter(
        layout: LinearLayout,
        @LayoutRes res: Int,
        binder: MonthHeaderFooterBinder<ViewContainer>?
    ): ViewContainer? {
        // A resource of 0 means no header or footer view at all; with a resource but no binder,
        // the view is added but never bound.
        if (res == 0) return null
        val view = layout.inflate(res)
        layout.addView(view)
        return binder?.create(view)
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val month = months[position]
        holder.header?.let { monthHeaderBinder?.bind(it, month) }
        // Rows beyond the month's weeks get an empty list: a five-week month in a six-row item
        // passes an empty list to the sixth row.
        holder.weekHolders.forEachIndexed { index, weekHolder ->
            weekHolder.bindWeekView(month.weekDays.getOrNull(index).orEmpty())
        }
        holder.footer?.let { monthFooterBinder?.bind(it, month) }
    }

    class MonthViewHolder(
        view: View,
        val header: ViewContainer?,
        val weekHolders: List<WeekHolder>,
        val footer: ViewContainer?
    ) : RecyclerView.ViewHolder(view)
}
