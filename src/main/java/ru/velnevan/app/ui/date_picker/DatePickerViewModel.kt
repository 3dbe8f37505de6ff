/*
 * Keeps a day, month and year selection for three drum lists inside a start–end range, and
 * publishes each list with its selected position through LiveData. The constructor reads the range
 * and the first date from DatePicker. refreshDrumValues builds the full value lists: the years of
 * the range, months 1–12, and the days of the selected month. Each update method then trims its
 * list to the range, clamps the selected value into it and posts the result. Drum callbacks turn a
 * list position back into a value, update the selected fields and selectedDate, and refresh only
 * the lists that depend on it.
 */
package ru.velnevan.app.ui.date_picker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.joda.time.LocalDate
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class DatePickerViewModel(
    datePicker: DatePicker,
    private val dateTimeFormatter: DateTimeFormatterManager
) : ViewModel() {

    /**
     * Each posted value holds a list and selectedIndex, which is the value's position in that list
     * plus one, so a value missing from the list (indexOf gives -1) yields 0.
     */
    private val _refreshDaysItems = MutableLiveData<Days>()
    val refreshDaysItems: LiveData<Days> = _refreshDaysItems

    private val _refreshMonthsItems = MutableLiveData<Months>()
    val refreshMonthsItems: LiveData<Months> = _refreshMonthsItems

    private val _refreshYearsItems = MutableLiveData<Years>()
    val refreshYearsItems: LiveData<Years> = _refreshYearsItems

    /**
     * Only saveClicked posts to this.
     */
    private val _onDateSelected = MutableLiveData<LocalDate>()
    val onDateSelected: LiveData<LocalDate> = _onDateSelected


    /**
     * selectedDate must agree with selectedDay, selectedMonth and selectedYear; the change methods
     * rebuild it from those fields, and their early returns compare against it.
     */
    private var selectedDate = LocalDate.now()

    /**
     * Placeholders that init replaces with the picker's bounds.
     */
    private var startDate = LocalDate()
    private var endDate = LocalDate()

    /**
     * Тут хранится полный список дней, месяцев и лет, в которых будет проводиться поиск выбранных значений
     */
    private val drumsYears = mutableListOf<Int>()
    private val drumsMonths = mutableListOf<Int>()
    private val drumsDays = mutableListOf<Int>()

    /**
     * Start from the current date and are overwritten by changeCurrentDate in init.
     */
    private var selectedDay = selectedDate.dayOfMonth
    private var selectedMonth = selectedDate.monthOfYear
    private var selectedYear = selectedDate.year

    init {
        // The range is set first so that the lists built by changeCurrentDate, and the trimming in
        // updateItems, use the picker's bounds rather than the placeholder dates.
        changeDatePeriod(datePicker.startDate, datePicker.endDate)
        if (datePicker.currentDate != null) {
            changeCurrentDate(datePicker.currentDate)
        } else {
            val date = LocalDate.now()
            changeCurrentDate(date)
        }
        updateItems()
    }

    /**
     *
     * Обновляет весь список, в котором будет проводиться поиск выбранных значений
     */
    private fun refreshDrumValues() {
        drumsYears.clear()
        drumsMonths.clear()
        drumsDays.clear()

        // The year list covers the range inclusively, e.g. 2020..2022 gives 2020, 2021 and 2022;
        // if the start year is after the end year the list is empty.
        drumsYears.addAll(startDate.year..endDate.year)
        drumsMonths.addAll(1..12)

        // The day count comes from the selected month, so selectedYear and selectedMonth must be
        // set first: February 2024 gives 1..29 and February 2023 gives 1..28.
        drumsDays.addAll(
            1..LocalDate(
                selectedYear,
                selectedMonth,
                1
            ).dayOfMonth().withMaximumValue().dayOfMonth
        )
    }

    /**
     * При изменении текущей выбранной даты
     */
    private fun changeCurrentDate(value: LocalDate) {
        selectedDate = value
        selectedDay = value.dayOfMonth
        selectedMonth = selectedDate.monthOfYear
        selectedYear = selectedDate.year

        // The lists are rebuilt for the new month before updateItems trims and clamps them.
        refreshDrumValues()
        updateItems()
    }

    /**
     * При изменении доступоного диапазона дат которые показывает календарь
     */
    private fun changeDatePeriod(startDate: LocalDate, endDate: LocalDate) {
        this.startDate = startDate
        this.endDate = endDate

        refreshDrumValues()
        updateItems()
    }

    /**
     * При обновлении списка данных
     */
    private fun updateItems() {
        // Months go before days because updateMonthItems may clamp selectedMonth, and the day
        // branches test that value.
        updateYearItems()
        updateMonthItems()
        updateDaysItems()
    }

    private fun updateYearItems() {
        _refreshYearsItems.postValue(
            Years(
                years = drumsYears.map { year -> DrumRecyclerViewAdapter.Model.Value(year.toString(), year) },
                selectedIndex = drumsYears.indexOf(selectedYear) + 1
            )
        )
    }

    private fun updateMonthItems() {

        // In the range's first year, months before the start month are dropped, e.g. start
        // 2020-03-15 with selectedMonth 1 gives selectedMonth 3 and list 3..12. In its last year,
        // months after the end month are cut and selectedMonth is lowered.
        val list = when (selectedYear) {
            startDate.year -> {
                if (selectedMonth < startDate.monthOfYear) {
                    selectedMonth = startDate.monthOfYear
                    drumsMonths.drop(selectedMonth - 1)
                } else {
                    drumsMonths.drop(startDate.monthOfYear - 1)
                }
            }
            endDate.year -> {
                if (selectedMonth > endDate.monthOfYear) {
                    selectedMonth = endDate.monthOfYear
                    drumsMonths.take(selectedMonth)
                } else {
                    drumsMonths.take(endDate.monthOfYear)
                }
            }
            else -> {
                drumsMonths
            }
        }.let { months ->
            if (selectedYear == endDate.year && selectedMonth > endDate.monthOfYear) selectedMonth = endDate.monthOfYear
            // When start and end share a year, the when above takes the start-year branch, so the
            // end bound is also applied here, e.g. range March–June 2020 gives 3..6.
            if (selectedYear == endDate.year) months.filter { it <= endDate.monthOfYear } else months
        }

        _refreshMonthsItems.postValue(
            Months(
                months = list.map {
                    DrumRecyclerViewAdapter.Model.Value(dateTimeFormatter.toHumanReadableMonth(it), it)
                },
                selectedIndex = list.indexOf(selectedMonth) + 1
            )
        )
    }

    private fun updateDaysItems() {
        // Clamps a day carried over from a longer month, e.g. 31 moved to February 2023 becomes
        // 28.
        if (selectedDay > drumsDays.last()) selectedDay = drumsDays.last()
        val list = when {
            // In the first month of the range, days before the start day are dropped and
            // selectedDay is raised to it. In the last month, days after the end day are cut.
            selectedYear == startDate.year && selectedMonth == startDate.monthOfYear -> {
                if (selectedDay < startDate.dayOfMonth) {
                    selectedDay = startDate.dayOfMonth
                    drumsDays.drop(selectedDay - 1)
                } else {
                    drumsDays.drop(startDate.dayOfMonth - 1)
                }
            }
            selectedYear == endDate.year && selectedMonth == endDate.monthOfYear -> {
                if (selectedDay > endDate.dayOfMonth) {
                    selectedDay = endDate.dayOfMonth
                    drumsDays.take(selectedDay)
                } else {
                    drumsDays.take(endDate.dayOfMonth)
                }
            }
            else -> {
                // Otherwise the whole month is shown, and a day the month lacks falls back to its
                // last day.
                if (drumsDays.contains(selectedDay).not()) {
                    selectedDay = drumsDays.last()
                }
                drumsDays
            }
        }.let { days ->
            val inEndMonth = selectedYear == endDate.year && selectedMonth == endDate.monthOfYear
            if (inEndMonth && selectedDay > endDate.dayOfMonth) selectedDay = endDate.dayOfMonth
            // Applies the end bound when start and end fall in the same month, because the start
            // branch above matched first.
            if (inEndMonth) days.filter { it <= endDate.dayOfMonth } else days
        }

        _refreshDaysItems.postValue(
            Days(
                days = list.map { day -> DrumRecyclerViewAdapter.Model.Value(day.toString(), day) },
                selectedIndex = list.indexOf(selectedDay) + 1
            )
        )
    }

    /************************************************************************************************************************
     * Functions for drums
     *************************************************************************************************************************/
    fun onDayChanged(position: Int) {
        // In the start month the shown list begins at the start day, so the position is shifted
        // back into drumsDays, e.g. start day 15 maps position 0 to drumsDays[14] = 15.
        val offset = if (selectedYear == startDate.year && selectedMonth == startDate.monthOfYear) startDate.dayOfMonth - 1 else 0
        changeDay(drumsDays[position + offset])
    }

    private fun changeDay(selectedDay: Int) {
        // Picking the day already held in selectedDate does nothing.
        if (selectedDate.dayOfMonth == selectedDay) return

        when {
            selectedYear == startDate.year && selectedMonth == startDate.monthOfYear -> {
                if (selectedDay < startDate.dayOfMonth) {
                    this.selectedDay = startDate.dayOfMonth
                } else {
                    this.selectedDay = selectedDay
                }
            }
            selectedYear == endDate.year && selectedMonth == endDate.monthOfYear -> {
                if (selectedDay > endDate.dayOfMonth) {
                    this.selectedDay = endDate.dayOfMonth
                } else {
                    this.selectedDay = selectedDay
                }
            }
            else -> {
                this.selectedDay = selectedDay
            }
        }
        // Rebuilt from the fields so the date carries the clamped day.
        this.selectedDate = LocalDate(selectedYear, selectedMonth, this.selectedDay)
    }

    fun onMonthChanged(position: Int) {
        // This is the same shift as for days: in the start year the list begins at the start
        // month, e.g. start month 3 maps position 0 to month 3.
        val offset = if (selectedYear == startDate.year) startDate.monthOfYear - 1 else 0
        changeMonth(drumsMonths[position + offset])
    }

    private fun changeMonth(selectedMonth: Int) {
        if (selectedDate.monthOfYear == selectedMonth) return

        this.selectedMonth = selectedMonth

        // The day list is rebuilt for the new month and updateDaysItems clamps selectedDay before
        // the date is built, so LocalDate gets a day the month has, e.g. March 31 moved to April
        // becomes April 30.
        refreshDrumValues()
        updateDaysItems()
        this.selectedDate = LocalDate(selectedYear, selectedMonth, selectedDay)
    }

    fun onYearChanged(position: Int) {
        // The year list is never trimmed, so the position indexes drumsYears directly.
        changeYear(drumsYears[position])
    }

    private fun changeYear(selectedYear: Int) {
        if (selectedDate.year == selectedYear) return

        this.selectedYear = selectedYear

        // updateMonthItems may clamp selectedMonth to the range, so the second refresh rebuilds
        // the days for that month before they are clamped. For example, February 29, 2024 moved to
        // 2023 leaves 1..28 and day 28.
        refreshDrumValues()
        updateMonthItems()
        refreshDrumValues()
        updateDaysItems()
        this.selectedDate = LocalDate(selectedYear, selectedMonth, selectedDay)
    }


    /************************************************************************************************************************
     * Button clicks
     *************************************************************************************************************************/

    fun saveClicked() {
        // Posts the date built by the last drum change.
        _onDateSelected.postValue(selectedDate)
    }


}
