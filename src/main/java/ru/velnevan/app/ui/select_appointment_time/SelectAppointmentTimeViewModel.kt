/*
 * Drives a screen where the user picks a day and a time slot with one doctor and then starts
 * booking it. On creation it loads the dates that have appointments, marks them in the calendar
 * and loads slots for the current day; later calendar day changes clear the selection and reload
 * slots. A slot click looks up the matching AppointmentSlot in loadedSlots and enables the book
 * button. Starting the order either asks for login first, goes straight to confirmation when
 * telecheckupStepId is set, or clears the basket and adds the slot, then routes to confirmation or
 * card payment by whether the basket is free. All results reach the UI through LiveData set with
 * postValue.
 */
package ru.velnevan.app.ui.select_appointment_time

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.joda.time.format.DateTimeFormat
import org.threeten.bp.LocalDate

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.utils.toErrorResponse
import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.managers.calendar.CalendarManager
import ru.velnevan.domain.managers.calendar.DayWithEventPresentModel
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.utils.formatTo
import ru.velnevan.utils.toJodaLocalDate
import ru.velnevan.widgets.appointment_time.Slot

/**
 * The constructor ids are passed unchanged to the slot and date requests; clinicId and
 * telecheckupStepId may be null, and a non-null telecheckupStepId also skips the basket when
 * booking.
 */
class SelectAppointmentTimeViewModel(
    private val doctorId: Long,
    private val specializationId: Long,
    private val appointmentTypeId: Long,
    private val clinicId: Long?,
    private val telecheckupStepId: Long?,
    private val doctorsInteractor: DoctorsInteractor,
    private val basketInteractor: BasketInteractor,
    private val dialogsManager: DialogsManager,
    private val userSession: UserSession,
    private val calendarService: CalendarManager,
    private val refreshId: RefreshId,
    private val localDateToDayWithEventPresentModelMapper: LocalDateToDayWithEventPresentModelMapper,
    private val appointmentSlotToPresModelMapper: AppointmentSlotToPresModelMapper,
    private val appointmentSlotToCreateOrderTextMapper: AppointmentSlotToCreateOrderTextMapper
) : ViewModel() {

    /**
     * Set to selectMedcard before asking for authorization and invoked each time the login flow
     * emits.
     */
    private var onAuthorizationCompleteAction: (() -> Unit)? = null

    private var authorizationJob: Job? = null

    /**
     * Null until a slot is clicked and reset to null on every day change; the book button's
     * enabled state and its text are derived from it.
     */
    private var selectedSlot: AppointmentSlot? = null

    /**
     * Starts as Loading and becomes Content or Error only after the appointment dates load.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setConsultationLengthViewVisibility = MutableLiveData(false)
    val setConsultationLengthViewVisibility: LiveData<Boolean> = _setConsultationLengthViewVisibility

    private val _setConfirmAppointmentLoaderVisibility = MutableLiveData<Boolean>()
    val setConfirmAppointmentLoaderVisibility: LiveData<Boolean> = _setConfirmAppointmentLoaderVisibility

    private val _setBookButtonEnabled = MutableLiveData(false)
    val setBookButtonEnabled: LiveData<Boolean> = _setBookButtonEnabled

    private val _refreshBookButtonText = MutableLiveData("")
    val refreshBookButtonText: LiveData<String> = _refreshBookButtonText

    private val _setLoadSlotsLoaderVisibility = MutableLiveData(false)
    val setLoadSlotsLoaderVisibility: LiveData<Boolean> = _setLoadSlotsLoaderVisibility

    private val _refreshAvailableSlots = MutableLiveData<SlotsPresModel>()
    val refreshAvailableSlots: LiveData<SlotsPresModel> = _refreshAvailableSlots

    private val _setNoSlotsAvailableViewVisibility = MutableLiveData(false)
    val setNoSlotsAvailableViewVisibility: LiveData<Boolean> = _setNoSlotsAvailableViewVisibility

    private val _refreshCalendarDaysWithEvents = MutableLiveData<List<DayWithEventPresentModel>>(listOf())
    val refreshCalendarDaysWithEvents: LiveData<List<DayWithEventPresentModel>> = _refreshCalendarDaysWithEvents

    /**
     * Starts at today and follows calendar day changes; its value is sent to the slot request as
     * yyyy-MM-dd.
     */
    private var mSelectedDate: LocalDate = LocalDate.now()
    /**
     * Raw slots from the latest load, used to map a clicked presentation Slot back to its
     * AppointmentSlot.
     */
    private val loadedSlots = mutableListOf<AppointmentSlot>()
    /**
     * Kept so that loading a new day cancels a load that is still running.
     */
    private var loadSlotsJob: Job? = null

    init {

        // The consultation length view is visible only when appointmentTypeId is 1.
        _setConsultationLengthViewVisibility.postValue(appointmentTypeId == 1L)

        // The day subscription starts before the date load; slots for the first day are requested
        // only after the dates load succeeds.
        subscribeOnCalendarDay()
        loadAppointmentDates()
    }

    fun startCreateOrder() {
        AnalyticalService.trackEvent(MetricType.SELECT_REGISTER.value, doctorId.toString(), specializationId.toString())
        // Without a session the order does not start now: after login the screen closes and the
        // medcard step opens instead of the basket path.
        if (userSession.isAuthorized.not()) {
            onAuthorizationCompleteAction = ::selectMedcard
            subscribeOnAuthorizationComplete()
            _screenEvent.postValue(ScreenEvent.Authorization)
        } else {
            // Hidden again either in checkTelecheckupId or in the basket flow's onCompletion.
            _setConfirmAppointmentLoaderVisibility.postValue(true)
            checkTelecheckupId()
        }
    }

    private fun checkTelecheckupId() {
        // A telecheckup step skips the basket and goes straight to confirmation.
        if (telecheckupStepId == null) addSlotInBasketSource()
        else {
            _setConfirmAppointmentLoaderVisibility.postValue(false)
            confirmCreateSlot()
        }
    }

    /**
     * Clears the basket, then adds the selected slot and decides between free
     * confirmation and card payment. The loader hides in onCompletion, so it goes away on success
     * and on error alike.
     */
    private fun addSlotInBasketSource() {
        viewModelScope.launch {
            flowHandler(
                basketInteractor.clearBasket()
                    .flatMapConcat {
                        // flatMapConcat makes the add wait until clearing the basket has emitted;
                        // with no selection the slot id sent is 0.
                        basketInteractor.addSlotAndSpecializationToBasket(
                            slotId = selectedSlot?.id ?: 0,
                            specializationId = specializationId,
                            appointmentTypeId = appointmentTypeId
                        )
                    }.map { basketSourceConfig ->
                        basketSourceConfig.isFree
                    }
                    .onCompletion {
                        _setConfirmAppointmentLoaderVisibility.postValue(false)
                    },
                { isFreeSource ->
                    if (isFreeSource == true) {
                        confirmCreateSlot()
                    } else {
                        AnalyticalService.trackEvent(
                            MetricType.SELECT_PAYMENT_TYPE.value,
                            doctorId.toString(),
                            selectedSlot?.price
                        )

                        _screenEvent.postValue(ScreenEvent.BankCard)
                    }
                },
                {
                    // The throwable message is parsed as an error response; if that yields null,
                    // the code is null, the else branch runs and the snackbar text is empty.
                    val error = it.message.toString().toErrorResponse()
                    when (error?.data?.error?.code) {
                        // Codes 2000 to 2003 and unknown codes all show the server message; only
                        // 1038 and 1039 open the adult or child medcard screens.
                        2000,
                        2001,
                        2002,
                        2003 -> {
                            dialogsManager.showMessageErrorSnackbar(error?.data?.error?.message ?: "")
                        }

                        1038 -> {
                            _screenEvent.postValue(ScreenEvent.MedcardAdult)
                        }

                        1039 -> {
                            _screenEvent.postValue(ScreenEvent.MedcardChild)
                        }

                        else -> {
                            dialogsManager.showMessageErrorSnackbar(error?.data?.error?.message ?: "")
                        }
                    }
                }
            )
        }
    }

    private fun confirmCreateSlot() {
        // Sends 0 when no slot is selected.
        _screenEvent.postValue(ScreenEvent.ConfirmCreate(selectedSlot?.id ?: 0))
    }

    private fun selectMedcard() {
        _screenEvent.postValue(ScreenEvent.Medcard)
    }

    fun onSlotClicked(slot: Slot) {
        // Clicking the slot that is already selected does nothing.
        if (selectedSlot?.id != slot.id) {
            // A click on an id absent from loadedSlots is ignored, so the slots shown must
            // come from the latest load, which both fills loadedSlots and builds the presentation
            // model.
            selectedSlot = loadedSlots.firstOrNull { it.id == slot.id } ?: return
            // Always true here, since the line above returns when no slot matches.
            _setBookButtonEnabled.postValue(selectedSlot != null)
            _refreshBookButtonText.postValue(appointmentSlotToCreateOrderTextMapper.map(selectedSlot))

            refreshId.refreshId(slot.id.toInt())
        }
    }

    private fun loadSlotsForSelectedDay() {
        // The loader is shown before the old job is cancelled; that job's onCompletion skips
        // hiding on CancellationException, so the loader stays up for the new load.
        _setLoadSlotsLoaderVisibility.postValue(true)
        loadSlotsJob?.cancel()
        loadSlotsJob = viewModelScope.launch {
            flowHandler(
                doctorsInteractor.getDoctorSlots(
                    doctorId = doctorId,
                    date = mSelectedDate.toJodaLocalDate().formatTo("yyyy-MM-dd"),
                    specializationId = specializationId,
                    appointmentTypeId = appointmentTypeId,
                    clinicId = clinicId,
                    telecheckupStepId = telecheckupStepId
                )
                    .map { appointmentSlots ->
                        loadedSlots.clear()
                        // loadedSlots is replaced in the same step that builds the model posted
                        // below, so clicks always resolve against the slots on screen.
                        loadedSlots.addAll(appointmentSlots)

                        appointmentSlotToPresModelMapper.map(slots = appointmentSlots)
                    }
                    .onCompletion { cause ->
                        if (cause !is CancellationException) _setLoadSlotsLoaderVisibility.postValue(false)
                    },
                {
                    _refreshAvailableSlots.postValue(it)
                    // An empty slot list shows the no-slots view.
                    _setNoSlotsAvailableViewVisibility.postValue(it.slots.isEmpty())
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * Joda throws for any string not in yyyy-MM-dd form.
     */
    private fun parseStringToLocalDate(date: String): org.joda.time.LocalDate =
        org.joda.time.LocalDate.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd"))

    /**
     * Public, so it can be called again; each call launches a new load and does not cancel a
     * previous one.
     */
    fun loadAppointmentDates() {
        viewModelScope.launch {
            flowHandler(
                doctorsInteractor.getDoctorAppointmentDates(
                    doctorId = doctorId,
                    specializationId = specializationId,
                    appointmentTypeId = appointmentTypeId,
                    clinicId = clinicId,
                    telecheckupStepId = telecheckupStepId
                )
                    .map { strings -> strings.map { value -> parseStringToLocalDate(value) } }
                    .map { values -> values.map { localDate -> localDateToDayWithEventPresentModelMapper.map(localDate) } },
                {
                    _refreshCalendarDaysWithEvents.postValue(it)

                    // Book button state and text are reposted from the current selection, which is
                    // null unless a slot was picked earlier.
                    _setBookButtonEnabled.postValue(selectedSlot != null)
                    _refreshBookButtonText.postValue(appointmentSlotToCreateOrderTextMapper.map(selectedSlot))

                    // Content is posted right after the slot load starts, not after it finishes.
                    loadSlotsForSelectedDay()

                    _screenState.postValue(ScreenState.Content)
                },
                {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    /**
     * Each call replaces the previous collector on the login flow; at login the screen closes and
     * the stored action runs.
     */
    private fun subscribeOnAuthorizationComplete() {
        authorizationJob?.cancel()
        authorizationJob = viewModelScope.launch {
            flowHandler(
                userSession.onUserLoggedMutableSharedFlow,
                {
                    _screenEvent.postValue(ScreenEvent.CloseScreen)
                    onAuthorizationCompleteAction?.invoke()
                }
            )
        }
    }

    private fun subscribeOnCalendarDay() {
        // Collected for the ViewModel's lifetime; each emitted day triggers a slot reload.
        viewModelScope.launch {
            flowHandler(
                calendarService.onChangedCalendarDay,
                {
                    onDayChanged(it)
                }
            )
        }
    }

    private fun onDayChanged(day: LocalDate) {
        mSelectedDate = day
        // The selection and raw slots are cleared before reloading, so a slot from the previous
        // day cannot be booked and the button turns disabled.
        selectedSlot = null
        loadedSlots.clear()

        _setBookButtonEnabled.postValue(selectedSlot != null)
        _refreshBookButtonText.postValue(appointmentSlotToCreateOrderTextMapper.map(selectedSlot))

        loadSlotsForSelectedDay()
    }
}
