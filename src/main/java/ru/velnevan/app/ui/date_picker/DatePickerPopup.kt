/*
 * Shows a bottom-sheet date picker made of three vertical drum lists for day, month and year, each
 * snapping to one item. When a list settles, the snapped position, shifted down by one and clamped
 * at zero, goes to the view model. The view model pushes item lists and selected indices back
 * through observed streams, which refill the adapters and scroll each list into place. Save asks
 * the view model to confirm; its onDateSelected emission runs the caller's callback and closes the
 * sheet. newInstance packs the title, button text and a serialized DatePicker into the arguments,
 * and that DatePicker seeds the view model.
 */
package ru.velnevan.app.ui.date_picker

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.LocalDate
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class DatePickerPopup : MvvmBottomSheetFragment<DatePickerViewModel>() {

    private var tvTitle: TextView? = null
    private var bSave: TextView? = null
    private var bClose: ImageView? = null
    private var rvDays: RecyclerView? = null
    private var rvMonths: RecyclerView? = null
    private var rvYears: RecyclerView? = null

    /**
     * Lazy, so the arguments are read on first use, after newInstance has set them. API 33 and
     * later use the typed getSerializable overload, older versions cast. The value is null when
     * there are no arguments.
     */
    private val datePicker by lazy {
        arguments?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getSerializable(ARF_DATE_PICKER, DatePicker::class.java)
            else
                getSerializable(ARF_DATE_PICKER) as DatePicker?
        }
    }

    override val contentLayoutId: Int = R.layout.p_date_picker
    /**
     * The view model receives the DatePicker from the arguments as its injection parameter, so it
     * depends on the lazy value above.
     */
    override val viewModel: DatePickerViewModel by viewModel { parametersOf(datePicker) }

    /**
     * Assign this before the user saves; the default does nothing. dateSelected calls it before
     * closing the screen.
     */
    var onDateSelected: (date: LocalDate) -> Unit = {}

    /**
     * Each list gets its own adapter and snap helper, and all three are set up the same way in
     * initView.
     */
    private val daysRecyclerViewAdapter = DrumRecyclerViewAdapter(4 * 24)
    private val monthsRecyclerViewAdapter = DrumRecyclerViewAdapter(4 * 24)
    private val yearsRecyclerViewAdapter = DrumRecyclerViewAdapter(4 * 24)

    private val daysSnapHelper: LinearSnapHelper = LinearSnapHelper()
    private val monthsSnapHelper: LinearSnapHelper = LinearSnapHelper()
    private val yearsSnapHelper: LinearSnapHelper = LinearSnapHelper()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bSave = view.findViewById(R.id.bSave)
        bClose = view.findViewById(R.id.bClose)
        rvDays = view.findViewById(R.id.rvDays)
        rvMonths = view.findViewById(R.id.rvMonths)
        rvYears = view.findViewById(R.id.rvYears)
        arguments?.getString(ARG_TITLE, null)?.let { tvTitle?.text = it }
        arguments?.getString(ARG_BUTTON_TEXT, null)?.let { bSave?.text = it }
        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        rvDays?.run {
            tuneVertical(daysRecyclerViewAdapter)
            daysSnapHelper.attachToRecyclerView(this)
            addItemDecoration(
                MarginBetweenVerticalListDecoration(
                    8.dp(context)
                )
            )
            // Posting defers the update until the scroll callback has returned. Example: snapping
            // to position 3 selects item 3 and sends index 2; position 0 sends 0, not -1.
            addOnScrollListener(SnapOnScrollListener(daysSnapHelper) {
                view.post {
                    daysRecyclerViewAdapter.setSelectedItemPosition(it)
                    viewModel.onDayChanged((it - 1).coerceAtLeast(0))
                }
            })
        }
        rvMonths?.run {
            tuneVertical(monthsRecyclerViewAdapter)
            monthsSnapHelper.attachToRecyclerView(this)
            addItemDecoration(
                MarginBetweenVerticalListDecoration(
                    8.dp(context)
                )
            )
            // Same flow as the days list: snapped position 4 sends month index 3.
            addOnScrollListener(SnapOnScrollListener(monthsSnapHelper) {
                view.post {
                    monthsRecyclerViewAdapter.setSelectedItemPosition(it)
                    viewModel.onMonthChanged((it - 1).coerceAtLeast(0))
                }
            })
        }
        rvYears?.run {
            tuneVertical(yearsRecyclerViewAdapter)
            yearsSnapHelper.attachToRecyclerView(this)
            addItemDecoration(
                MarginBetweenVerticalListDecoration(
                    8.dp(context)
                )
            )
            // Same flow as the days list, sending the clamped year index.
            addOnScrollListener(SnapOnScrollListener(yearsSnapHelper) {
                view.post {
                    yearsRecyclerViewAdapter.setSelectedItemPosition(it)
                    viewModel.onYearChanged((it - 1).coerceAtLeast(0))
                }
            })
        }
        bSave?.setOnClickListener {
            viewModel.saveClicked()
        }
        lockScroll(true)
        // Observers are registered after every list is configured, so each emission finds its
        // adapter and layout manager already attached.
        with(viewModel) {
            observe(refreshDaysItems, ::refreshDaysItems)
            observe(refreshMonthsItems, ::refreshMonthsItems)
            observe(refreshYearsItems, ::refreshYearsItems)
            observe(onDateSelected, ::dateSelected)
        }
    }

    /**
     * The callback runs first and then the sheet closes, so the caller gets the date while the
     * fragment is still attached.
     */
    private fun dateSelected(date: LocalDate) {
        onDateSelected.invoke(date)
        screensManager.closeTopScreen()
    }

    override fun applyTheme() {
        bSave?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    /**
     * Data is set at once, while selection and scrolling are posted so they run after the new
     * items are bound. Example: selectedIndex 5 puts item 5 with its top 68dp below the list's top
     * edge.
     */
    private fun refreshDaysItems(days: Days) {
        daysRecyclerViewAdapter.setData(days.days)
        view?.post {
            daysRecyclerViewAdapter.setSelectedItemPosition(days.selectedIndex)
            (rvDays?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                days.selectedIndex,
                68.dp(context)
            )
        }
    }

    /**
     * Same as refreshDaysItems, for the month list.
     */
    private fun refreshMonthsItems(months: Months) {
        monthsRecyclerViewAdapter.setData(months.months)
        view?.post {
            monthsRecyclerViewAdapter.setSelectedItemPosition(months.selectedIndex)
            (rvMonths?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                months.selectedIndex,
                68.dp(context)
            )
        }
    }

    /**
     * Same as refreshDaysItems, for the year list.
     */
    private fun refreshYearsItems(years: Years) {
        yearsRecyclerViewAdapter.setData(years.years)
        view?.post {
            yearsRecyclerViewAdapter.setSelectedItemPosition(years.selectedIndex)
            (rvYears?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                years.selectedIndex,
                68.dp(context)
            )
        }
    }

    companion object {

        private const val ARF_DATE_PICKER = "ARF_DATE_PICKER"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_BUTTON_TEXT = "ARG_BUTTON_TEXT"

        /**
         * A freshly built fragment has no arguments, so the elvis always creates a new bundle
         * here. Title and button text are applied in initView, and the DatePicker is read by the
         * lazy property.
         */
        fun newInstance(
            title: String,
            buttonText: String,
            datePicker: DatePicker
        ) = DatePickerPopup().apply {
            arguments = arguments ?: Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_BUTTON_TEXT, buttonText)
                putSerializable(ARF_DATE_PICKER, datePicker)
            }
        }
    }
}
