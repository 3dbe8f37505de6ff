/*
 * Turns the user's consultations into calendar state along two paths: one coroutine follows the
 * calendar manager's day changes, and another loads consultations, caches them in
 * loadedConsultations and posts colour markers for each day. Both paths end in
 * refreshConsultationsView, which filters the cache by selectedDate and posts that day's list
 * along with an empty-state flag. The day subscription starts before the load, so a day change
 * that arrives first refreshes against a still empty cache.
 */
package ru.velnevan.app.ui.main.calendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map

import org.joda.time.LocalDate

import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.calendar.CalendarManager
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.utils.toJodaLocalDate

class CalendarViewModel(
    private val userInteractor: UserInteractor,
    private val calendarService: CalendarManager,
    private val consultationsToPresModelMapper: ConsultationsToPresModelMapper,
    private val consultationsToDayWithEventPresModelMapper: ConsultationsToDayWithEventPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _setNoEventViewVisibility = MutableLiveData(false)
    val setNoEventViewVisibility: LiveData<Boolean> = _setNoEventViewVisibility

    private val _refreshCalendarDaysWithEvents = MutableLiveData<List<DayWithEventPresentModel>>()
    val refreshCalendarDaysWithEvents: LiveData<List<DayWithEventPresentModel>> = _refreshCalendarDaysWithEvents

    private val _handleScreenStateLoading = MutableLiveData<Boolean>()
    val handleScreenStateLoading: LiveData<Boolean> = _handleScreenStateLoading

    /**
     * Each emission of the consultations flow replaces this list in full, so entries from an
     * earlier emission never mix with new ones.
     */
    private val loadedConsultations = mutableListOf<Consultation>()

    /**
     * Defaults to today, so the first successful load shows today's consultations before any day
     * change arrives.
     */
    private var selectedDate: LocalDate = LocalDate.now()

    init {
        subscribeOnCalendarDay()
        loadAllConsultations()
    }

    private fun loadAllConsultations() {
        viewModelScope.launch {
            // The map block runs once for each emission and refills the cache before it converts
            // the list into day markers.
            val flow = userInteractor.getConsultations().map {
                loadedConsultations.clear()
                loadedConsultations.addAll(it)
                consultationsToDayWithEventPresModelMapper.map(it)
            }

            // On success the markers are posted first, then the selected day is rebuilt from the
            // freshly filled cache, and only then is loading switched off.
            flowHandler(flow, onSuccess = {
                _refreshCalendarDaysWithEvents.postValue(it)
                refreshConsultationsView()
                _handleScreenStateLoading.postValue(false)
            })
        }
    }

    private fun refreshConsultationsView() {
        // Joda LocalDate equality keeps only consultations whose slotDate is exactly the selected
        // day.
        val consultationsByDate: List<Consultation> = loadedConsultations
            .filter { it.slotDate == selectedDate }

        val presentationModels = consultationsToPresModelMapper.map(from = consultationsByDate)

        _screenState.postValue(ScreenState.Content(presentationModels))
        _setNoEventViewVisibility.postValue(presentationModels.isEmpty())
    }

    private fun subscribeOnCalendarDay() {
        viewModelScope.launch {
            flowHandler(
                flow = calendarService.onChangedCalendarDay,
                onSuccess = ::onDayChanged
            )
        }
    }

    private fun onDayChanged(date: org.threeten.bp.LocalDate) {
        // The manager emits threeten dates but the cache holds Joda dates, so without this
        // conversion the equality filter would never match.
        selectedDate = date.toJodaLocalDate()
        refreshConsultationsView()
    }
}
