/*
 * Holds the state of the appeal creation screen and builds the confirmation request. The clinic
 * and specialization ids come from the filter settings at construction, and the date comes from
 * the calendar flow. The slot times come from slot clicks and the doctor name from the screen.
 * approveAppeal bundles these into a ConfirmHandling and emits it as a one-shot Appeal state.
 */
package ru.velnevan.app.ui.create_appeal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.domain.managers.calendar.CalendarManager
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.utils.formatTo
import ru.velnevan.utils.toJodaLocalDate
import ru.velnevan.widgets.appeal_slot.AppealSlotItemWidget
import ru.velnevan.widgets.appeal_slot.AppealSlotPresModel
import ru.velnevan.widgets.base.WidgetItem

internal class CreateAppealViewModel(
    clinicFilterRepository: ClinicFilterManager,
    private val calendarService: CalendarManager,
    private val refreshId: RefreshId
): ViewModel() {

    /**
     * Read once at construction. A missing id becomes 0.
     */
    private val specializationId = clinicFilterRepository.filterSettings.specializationId ?: 0L
    private val clinicId = clinicFilterRepository.filterSettings.clinicId ?: 0L

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _showButton = MutableLiveData<Boolean>(false)
    val showButton: LiveData<Boolean> = _showButton

    /**
     * Every assignment refreshes showButton, so the approve button turns on once a slot has been
     * picked.
     */
    private var selectedSlotId: Int? = null
        set(value) {
            field = value
            refreshApproveButtonAvailable()
        }

    private var selectedDate: LocalDate = LocalDate.now()
    private var doctorName: String = ""
    private var timeTo: String = ""
    private var timeFrom: String = ""

    init {
        subscribeOnCalendarDay()

        // postValue delivers asynchronously, so observers first see Loading and then see Content
        // once the main thread handles the post.
        _screenState.postValue(ScreenState.Content(mapData()))
    }

    fun mapData(): MutableList<WidgetItem> {
        val result = mutableListOf<WidgetItem>()

        val items = availableAppealSlots

        // Each slot gets a click handler that records its id and times in this view model and
        // passes the id to refreshId.
        items.forEach { item ->
            item.onClick = { onAppealSlotClicked(it) }

            result.add(AppealSlotItemWidget(item))
        }

        return result
    }

    private fun onAppealSlotClicked(item: AppealSlotPresModel) {
        selectedSlotId = item.id
        timeTo = item.timeTo
        timeFrom = item.timeFrom
        refreshId.refreshId(item.id)
    }

    fun onDoctorNameChanged(doctorName: String) {
        this.doctorName = doctorName
    }

    fun approveAppeal() {
        val param = ConfirmHandling(
            specializationId,
            clinicId.toString(),
            doctorName,
            selectedDate.formatTo(),
            timeTo,
            timeFrom
        )

        // Setting value dispatches Appeal synchronously to active observers and is then
        // overwritten. LiveData keeps only the restored state for later observers, so the popup is
        // not shown again. If there is no previous value, the slot list is rebuilt instead.
        val previous = _screenState.value
        _screenState.value = ScreenState.Appeal(param)
        _screenState.value = previous ?: ScreenState.Content(mapData())
    }

    private fun refreshApproveButtonAvailable() {
        _showButton.postValue(selectedSlotId != null)
    }

    private fun subscribeOnCalendarDay() {
        viewModelScope.launch {
            flowHandler(calendarService.onChangedCalendarDay, { selectedDate = it.toJodaLocalDate() })
        }
    }
}
