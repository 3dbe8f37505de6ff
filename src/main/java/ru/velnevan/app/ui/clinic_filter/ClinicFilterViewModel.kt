/*
 * Drives a clinic filter screen. It loads filter ranges from ClinicInteractor, pairs them with the
 * current settings from ClinicFilterManager, maps both to a presentation model and publishes it
 * through screenState. Each filter action builds a picker popup from the cached ranges, and the
 * popup's confirm or reset callback writes into the cached settings object and then calls
 * applyFilter on the manager. A subscription to the manager's settings-changed flow, started in
 * init, calls updateView again, so each emission reloads the ranges and re-renders. The pickers
 * rely on the first load having filled clinicFilterRanges and clinicFilterSettings; until then
 * both are null, so the safe calls in the callbacks write nothing.
 */
package ru.velnevan.app.ui.clinic_filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import ru.velnevan.app.ui.dialogs.range_picker.RangePickerDrumPopup
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectItemTypePopup
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectionMode
import ru.velnevan.app.ui.dialogs.single_picker.SinglePickerDrumPopup
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter
import ru.velnevan.widgets.select_title.DialogItemPresModel

class ClinicFilterViewModel(
    private val clinicFilterManager: ClinicFilterManager,
    private val clinicInteractor: ClinicInteractor,
    private val translationInteractor: TranslationInteractor,
    private val dateTimeFormatter: DateTimeFormatterManager,
    private val screensManager: ScreensManager,
    private val clinicFilterToPresModelMapper: ClinicFilterToPresModelMapper
) : ViewModel() {
    /**
     * Holds Loading until the first mapped content is posted by updateView.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState = _screenState as LiveData<ScreenState>
    /**
     * One-shot events for the view; only the degree and category reset callbacks post CloseScreen.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent = _screenEvent as LiveData<ScreenEvent>

    /**
     * Snapshot from the most recent load; the pickers read their choices and bounds from it.
     */
    private var clinicFilterRanges: ClinicFilterRanges? = null
    /**
     * Reassigned from clinicFilterManager.filterSettings on every load; the picker callbacks write
     * their selections into this object before calling applyFilter.
     */
    private var clinicFilterSettings: ClinicFilterSettings? = null

    /**
     * Starts the first load, then subscribes so that later settings changes reload the view.
     */
    init {
        updateView()
        subscribeOnFilterSettingsChanged()
    }

    private fun updateView() {
        // Each call launches a separate coroutine, so a quick run of settings changes can have
        // several loads in flight at once.
        viewModelScope.launch {
            flowHandler(
                this,
                clinicInteractor.getFilterRanges()
                    .map {
                        // The fields are stored inside map, before mapping, so they are already
                        // set when the content state is posted.
                        clinicFilterRanges = it
                        clinicFilterSettings = clinicFilterManager.filterSettings
                        return@map clinicFilterToPresModelMapper.map(
                            clinicFilterRanges,
                            clinicFilterSettings
                        )
                    },
            ) {
                // postValue can be called from any thread and delivers the value on the main
                // thread.
                _screenState.postValue(ScreenState.Content(it))
            }
        }
    }

    /**
     * If the settings are still null, nothing is written, but applyFilter still runs.
     */
    fun switchNearest(value: Boolean) {
        clinicFilterSettings?.isNearest = value
        viewModelScope.launch {
            clinicFilterManager.applyFilter()
        }
    }

    /**
     * Splits the loaded price range into 1000-wide rows. For example, with minPrice 500 and
     * maxPrice 2300, the rows are 500–1500 (index 0) and 1500–2500 (index 1), and the loop stops
     * at 2500. The last end can exceed maxPrice.
     */
    fun setPriceFilter() {
        // Row index to price, used so the confirm callback can turn a selected row id back into a
        // price.
        val pricesStartRepresentation: MutableMap<Long, Int> = mutableMapOf()
        val pricesEndRepresentation: MutableMap<Long, Int> = mutableMapOf()

        var index = 0L
        val pricesStart: MutableList<DrumRecyclerViewAdapter.Model.Value> = mutableListOf()
        val pricesEnd: MutableList<DrumRecyclerViewAdapter.Model.Value> = mutableListOf()
        // -1 means no row is preselected. This happens when the saved price matches no row
        // boundary exactly.
        var selectedStart = -1
        var selectedEnd = -1
        var startPrice = clinicFilterRanges?.minPrice ?: 0

        // When the ranges have not loaded, no popup is built or shown.
        clinicFilterRanges?.let { priceRange ->
                // Price ranges are offered in steps of 1000
                while (startPrice < priceRange.maxPrice) {
                    val endPrice = startPrice + 1000

                    pricesStartRepresentation[index] = startPrice
                    pricesEndRepresentation[index] = endPrice

                    // Start and end are matched separately, so a saved range can preselect one
                    // drum without the other.
                    if (clinicFilterSettings?.minPrice == startPrice) {
                        selectedStart = index.toInt()
                    }
                    if (clinicFilterSettings?.maxPrice == endPrice) {
                        selectedEnd = index.toInt()
                    }
                    pricesStart.add(DrumRecyclerViewAdapter.Model.Value(startPrice.toString(), index))
                    pricesEnd.add(DrumRecyclerViewAdapter.Model.Value(endPrice.toString(), index))
                    startPrice = endPrice
                    index++
                }

            val title = translationInteractor.findTranslationInCache("select.clinic.filter.appointment.time")
            val confirm = translationInteractor.findTranslationInCache("popup.select.item.apply")
            val cancel = translationInteractor.findTranslationInCache("popup.select.item.reset")

            RangePickerDrumPopup.newInstance(title, cancel, confirm).apply {
                    setDialogItemList(pricesStart, selectedStart, pricesEnd, selectedEnd)
                    // The start and end drums are looked up by their own ids; an id missing from a
                    // map yields null.
                    onConfirm = {
                        clinicFilterSettings?.minPrice = pricesStartRepresentation[it.first.id]
                        clinicFilterSettings?.maxPrice = pricesEndRepresentation[it.second.id]

                        clinicFilterManager.applyFilter()
                    }
                    // Reset clears both price bounds at once before applying.
                    onCancel = {
                        clinicFilterSettings?.minPrice = null
                        clinicFilterSettings?.maxPrice = null
                        clinicFilterManager.applyFilter()
                    }
                }.also { screensManager.showScreen(it) }
            }
    }

    /**
     * Offers 14 days, from today (index 0) through today plus 13 days (index 13).
     */
    fun setDateFilter() {
        // Row index to date, used to convert the confirmed row id back to a LocalDate.
        val datesRepresentation: MutableMap<Long, LocalDate> = mutableMapOf()

        val dates: MutableList<DrumRecyclerViewAdapter.Model.Value> = mutableListOf()
        var selected = -1
        for (index in 0..13) {
            val date = LocalDate.now().plusDays(index)
            datesRepresentation[index.toLong()] = date
            // Preselects a row only when the saved date falls inside the 14-day window.
            if (date == clinicFilterSettings?.date) {
                selected = index
            }
            dates.add(
                DrumRecyclerViewAdapter.Model.Value(
                    dateTimeFormatter.toHumanReadableDays(date),
                    index.toLong()
                )
            )
        }

        val title = translationInteractor.findTranslationInCache("select.clinic.filter.appointment.date")
        val confirm = translationInteractor.findTranslationInCache("popup.select.item.apply")
        val cancel = translationInteractor.findTranslationInCache("popup.select.item.reset")

        SinglePickerDrumPopup.newInstance(title, cancel, confirm)
            .apply {
                setDialogItemList(dates, selected)
                onConfirm = {
                    clinicFilterSettings?.date = datesRepresentation[it.id]
                    clinicFilterManager.applyFilter()
                }
                onCancel = {
                    clinicFilterSettings?.date = null
                    clinicFilterManager.applyFilter()
                }
            }.also { screensManager.showScreen(it) }
    }

    /**
     * Builds 47 half-hour slots. Start times run from 00:00 (index 0) to 23:00 (index 46), and
     * each end time is 30 minutes later, so the last end is 23:30.
     */
    fun setTimeFilter() {
        val startTimesRepresentation: MutableMap<Long, LocalTime> = mutableMapOf()
        val endTimesRepresentation: MutableMap<Long, LocalTime> = mutableMapOf()

        var startTime = LocalTime.parse("00:00")
        var endTime: LocalTime
        val startTimes: MutableList<DrumRecyclerViewAdapter.Model.Value> = mutableListOf()
        val endTimes: MutableList<DrumRecyclerViewAdapter.Model.Value> = mutableListOf()
        var selectedStart = -1
        var selectedEnd = -1
        for (index in 0..46) {
            endTime = startTime.plusMinutes(30)
            startTimesRepresentation[index.toLong()] = startTime
            endTimesRepresentation[index.toLong()] = endTime
            // Start and end preselection is matched independently against the saved times.
            if (startTime == clinicFilterSettings?.startTime) {
                selectedStart = index
            }
            if (endTime == clinicFilterSettings?.endTime) {
                selectedEnd = index
            }
            startTimes.add(
                DrumRecyclerViewAdapter.Model.Value(formatTo(startTime, "HH:mm"), index.toLong())
            )
            endTimes.add(
                DrumRecyclerViewAdapter.Model.Value(formatTo(endTime, "HH:mm"), index.toLong())
            )

            // Advances by the same 30 minutes, so the next row's start equals this row's end.
            startTime = startTime.plusMinutes(30)
        }

        val title = translationInteractor.findTranslationInCache("select.clinic.filter.appointment.time")
        val confirm = translationInteractor.findTranslationInCache("popup.select.item.apply")
        val cancel = translationInteractor.findTranslationInCache("popup.select.item.reset")

        RangePickerDrumPopup.newInstance(title, cancel, confirm).apply {
                setDialogItemList(startTimes, selectedStart, endTimes, selectedEnd)
                onConfirm = {
                    clinicFilterSettings?.startTime = startTimesRepresentation[it.first.id]
                    clinicFilterSettings?.endTime = endTimesRepresentation[it.second.id]
                    clinicFilterManager.applyFilter()
                }
                // Reset clears both time bounds and applies.
                onCancel = {
                    clinicFilterSettings?.startTime = null
                    clinicFilterSettings?.endTime = null
                    clinicFilterManager.applyFilter()
                }
            }.also { screensManager.showScreen(it) }
    }

    /**
     * The experience rows reuse each item's id as the row id, so confirm can store it.id directly
     * without a lookup map.
     */
    fun setExperienceFilter() {
        var selected = -1
        // Null when the ranges or experienceList are missing; the popup is then shown without
        // items.
        val experiences = clinicFilterRanges?.experienceList?.mapIndexed { index, it ->
            if (clinicFilterSettings?.experience == it.id) selected = index
            return@mapIndexed DrumRecyclerViewAdapter.Model.Value(
                it.value,
                it.id
            )
        }

        val title =
            translationInteractor.findTranslationInCache("select.clinic.filter.doctor.experience")
        val confirm = translationInteractor.findTranslationInCache("popup.select.item.apply")
        val cancel = translationInteractor.findTranslationInCache("popup.select.item.reset")

        SinglePickerDrumPopup.newInstance(
            title,
            cancel,
            confirm
        ).apply {
            experiences?.let { setDialogItemList(it, selected) }
            onConfirm = {
                clinicFilterSettings?.experience = it.id
                clinicFilterManager.applyFilter()
            }
            onCancel = {
                clinicFilterSettings?.experience = null
                clinicFilterManager.applyFilter()
            }
        }.also { screensManager.showScreen(it) }
    }

    /**
     * Multi-select over the loaded degrees. Each row is checked if its id is in the saved degree
     * set, and isLast marks the final row.
     */
    fun setDegreeFilter() {
        val title = translationInteractor.findTranslationInCache("select.clinic.filter.doctor.degree")
        val confirm = translationInteractor.findTranslationInCache("popup.select.item.apply")
        val cancel = translationInteractor.findTranslationInCache("popup.select.item.reset")

        SelectItemTypePopup.newInstance(title, cancel, confirm, SelectionMode.MULTIPLE).apply {
            clinicFilterRanges?.degrees?.let { degrees ->
                setDialogItemList(
                    degrees.mapIndexed { index, it ->
                        DialogItemPresModel(
                            id = it.id,
                            title = it.value,
                            select = clinicFilterSettings?.degrees?.contains(it.id) == true,
                            isLast = degrees.size - 1 == index
                        )
                    }
                )
            }
            // Replaces the saved degrees with the confirmed selection; a selected item with a null
            // id is stored as 0.
            onConfirm = {
                clinicFilterSettings?.degrees?.clear()
                clinicFilterSettings?.degrees?.addAll(it.map { it.id ?: 0 })
                clinicFilterManager.applyFilter()
            }
            // Reset empties the degrees, applies, and also asks the view to close through
            // CloseScreen.
            onReset = {
                clinicFilterSettings?.degrees?.clear()
                clinicFilterManager.applyFilter()
                _screenEvent.postValue(ScreenEvent.CloseScreen)
            }
        }.also { screensManager.showScreen(it) }
    }

    /**
     * Same flow as setDegreeFilter, applied to the categories list.
     */
    fun setCategoryFilter() {
        val title = translationInteractor.findTranslationInCache("select.clinic.filter.doctor.category")
        val confirm = translationInteractor.findTranslationInCache("popup.select.item.apply")
        val cancel = translationInteractor.findTranslationInCache("popup.select.item.reset")
        SelectItemTypePopup.newInstance(title, cancel, confirm, SelectionMode.MULTIPLE).apply {
            clinicFilterRanges?.categories?.let { category ->
                setDialogItemList(
                    category.mapIndexed { index, it ->
                        DialogItemPresModel(
                            id = it.id,
                            title = it.value,
                            select = clinicFilterSettings?.categories?.contains(it.id) == true,
                            isLast = category.size - 1 == index
                        )
                    }
                )
            }
            // Replaces the saved categories with the confirmed items, mapping null ids to 0.
            onConfirm = {
                clinicFilterSettings?.categories?.clear()
                clinicFilterSettings?.categories?.addAll(it.map { it.id ?: 0 })
                clinicFilterManager.applyFilter()
            }
            // Clears the categories, applies the filter and posts CloseScreen.
            onReset = {
                clinicFilterSettings?.categories?.clear()
                clinicFilterManager.applyFilter()
                _screenEvent.postValue(ScreenEvent.CloseScreen)
            }
        }.also { screensManager.showScreen(it) }
    }

    /**
     * Delegates to the manager and leaves the screen open, unlike applyFilter below.
     */
    fun cancelFilter() {
        clinicFilterManager.resetClinicFilterSettings()
    }

    /**
     * Applies first, then closes the top screen.
     */
    fun applyFilter() {
        clinicFilterManager.applyFilter()
        screensManager.closeTopScreen()
    }

    /**
     * Every emission of the manager's shared flow triggers updateView, which fetches the ranges
     * again and re-reads the settings.
     */
    private fun subscribeOnFilterSettingsChanged() {
        viewModelScope.launch {
            flowHandler(
                this,
                clinicFilterManager.onClinicFilterSettingsChangedSharedFlow
            ) { updateView() }
        }
    }
}
