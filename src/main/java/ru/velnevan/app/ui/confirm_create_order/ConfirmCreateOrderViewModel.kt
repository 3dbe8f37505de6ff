/*
 * Drives a screen that confirms and books either a laboratory analyses order or a consultation
 * order, exposing each piece of UI state as its own LiveData. Construction picks the branch from
 * ConfirmCreateOrder: with a labId it loads lab confirmation data, otherwise it combines order
 * info with communication options, and both paths post ScreenState.Content. startBookConsultation
 * then sends the booking request for the same branch. Loaded and booked data are cached in fields
 * that later actions (map routes, agreements, calendar, closing) read, and those actions skip
 * their work while the fields are still null. A calendar toggle keeps a local flag, a LiveData and
 * the user session in step.
 */
package ru.velnevan.app.ui.confirm_create_order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.google_calendar.GoogleCalendarManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.data.api.network.models.CreateOrder
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.data.api.network.models.TelecheckupBasket
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.communication.CommunicationInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu

/**
 * All requests run in viewModelScope, so they are cancelled when the ViewModel is cleared.
 */
class ConfirmCreateOrderViewModel(
    private val confirmCreateOrder: ConfirmCreateOrder,
    private val analyzesInteractor: AnalyzesInteractor,
    private val dialogsManager: DialogsManager,
    private val ordersInteractor: OrdersInteractor,
    private val translationInteractor: TranslationInteractor,
    private val startActivitiesManager: StartActivitiesManager,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val basketInteractor: BasketInteractor,
    private val mainScreenContentService: MainScreenNavigateManager,
    private val orderInfoToPresModelMapper: OrderInfoToPresModelMapper,
    private val communicationInteractor: CommunicationInteractor,
    private val googleCalendarManager: GoogleCalendarManager,
    private val userSession: UserSession,
    private val labInfoToPresModelMapper: LabInfoToPresModelMapper,
    private val orderResultsToPresModelMapper: OrderResultsToPresModelMapper
) : ViewModel() {

    // region  -----==== LiveData ====-----

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    /**
     * Stays Loading until confirmLab or loadBasket posts Content; booking later replaces it with
     * Analyzes, Order or CheckBuild.
     */
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Carries navigation events; LiveData keeps the last value, so an observer that subscribes
     * again receives the most recent event again.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Main button label, picked in init by branch: the lab close text or the recorded-button text.
     */
    private val _setTextButton = MutableLiveData<String>("")
    val setTextButton: LiveData<String> = _setTextButton

    private val _setTitle = MutableLiveData<String>("")
    val setTitle: LiveData<String> = _setTitle

    private val _setLoaderVisibility = MutableLiveData<Boolean>()
    val setLoaderVisibility: LiveData<Boolean> = _setLoaderVisibility

    private val _setBookResultsViewVisibility = MutableLiveData<Boolean>()
    val setBookResultsViewVisibility: LiveData<Boolean> = _setBookResultsViewVisibility

    private val _setBookingInfoViewVisibility = MutableLiveData<Boolean>()
    val setBookingInfoViewVisibility: LiveData<Boolean> = _setBookingInfoViewVisibility

    /**
     * Visible from the start only for duty orders; the consultation booking path hides it as soon
     * as booking starts.
     */
    private val _setDescriptionVisibility = MutableLiveData(confirmCreateOrder.isDuty)
    val setDescriptionVisibility: LiveData<Boolean> = _setDescriptionVisibility

    private val _setCalendarViewVisibility = MutableLiveData<Boolean>()
    val setCalendarViewVisibility: LiveData<Boolean> = _setCalendarViewVisibility

    private val _toggleConfirmation = MutableLiveData<Boolean>()
    val toggleConfirmation: LiveData<Boolean> = _toggleConfirmation

    private val _setTextButtonYes = MutableLiveData<String>()
    val setTextButtonYes: LiveData<String> = _setTextButtonYes

    // endregion

    // region  -----==== Fields ====-----

    private var consultationBooked: Boolean = false

    /**
     * true means the calendar option is off, so toggleConfirmation receives the opposite value.
     */
    private var isNoLongerCalendar: Boolean = true

    /**
     * Set only inside loadBasket's combine, so it stays null in the lab branch.
     */
    private var orderInfo: OrderInfo? = null

    /**
     * Set in confirmLab before mapping; showPathToLaboratory reads its coordinates.
     */
    private var analyzesOrder: AnalyzesOrder? = null

    /**
     * Non-null once a consultation order was created, which switches closeScreen from a plain
     * close to navigation to the notes menu.
     */
    private var createOrderResults: OrderResults? = null

    /**
     * Public and never assigned inside this class; when null, postChoice falls back to
     * CommunicationType.CHAT and the analytics value is null.
     */
    var selectChoice: Communication? = null

    // endregion

    // region  -----==== Method's ====-----

    init {
        isNoLongerCalendar = true
        // The branch chosen here must match the one in startBookConsultation, which checks the
        // same labId.
        if (confirmCreateOrder.labId != null) {
            confirmLab(confirmCreateOrder.labId ?: 0L)
            _setTextButton.postValue(
                translationInteractor.findTranslationInCache("order.created.laboratory.close")
            )
        } else {
            // orderId may be null; it is passed unchanged to generateLoadInfoSource.
            loadBasket(confirmCreateOrder.orderId)
            _setTextButton.postValue(
                translationInteractor.findTranslationInCache("recorded.button.title")
            )
        }
        if (confirmCreateOrder.isDuty) {
            _setTitle.postValue(
                translationInteractor.findTranslationInCache("sign.up.title")
            )
        } else {
            _setTitle.postValue(
                translationInteractor.findTranslationInCache("confirm.order.title")
            )
        }
        // Only set when showChoice is true; otherwise setTextButtonYes never receives a value.
        if (confirmCreateOrder.showChoice) {
            _setTextButtonYes.postValue(
                translationInteractor.findTranslationInCache("confirm.order.button.title")
            )
        }
    }

    fun setNoLongerCalendarAddEvent() {
        // Flips the flag. Starting from true: setConfirmation(false) stores false, posts true, and
        // marks the calendar as watched with false. The next call stores true and posts false.
        setConfirmation(!isNoLongerCalendar)
    }

    private fun setConfirmation(value: Boolean) {
        isNoLongerCalendar = value
        _toggleConfirmation.postValue(!value)
        // Persists the same raw flag to the session; showResultOrder later reads
        // isOnCalendarWatched to decide whether to touch the calendar view.
        userSession.markOnCalendarAsWatched(value)
    }

    fun successCalendar() {
        // Hands the loaded order to the calendar permission check only if orderInfo exists, then
        // closes regardless.
        orderInfo?.let(googleCalendarManager::checkPermission)
        closeScreen()
    }

    fun trackEventCalendar(type: MetricType) {
        // The third argument is "true" when the calendar option is on, the inverse of the stored
        // flag.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_CALENDAR.value,
            type.value,
            (!isNoLongerCalendar).toString()
        )
    }

    fun showAgreements() {
        // Emits Documents only when the loaded order has a slot id; otherwise nothing is posted.
        orderInfo?.to?.doctorTimeSlot?.slotId?.also {
            _screenEvent.postValue(ScreenEvent.Documents(it))
        }
    }

    fun startBookConsultation() {
        if (confirmCreateOrder.labId != null) {
            bookLab(confirmCreateOrder.labId ?: 0L)
        } else {
            _setDescriptionVisibility.postValue(false)
            // Doctor and specialization are null here if loadBasket has not succeeded yet.
            AnalyticalService.trackEvent(
                MetricType.DOCTOR_CONFIRM.value,
                orderInfo?.to?.doctor,
                orderInfo?.to?.specialization
            )
            bookConsultation()
        }
    }

    fun closeScreen() {
        // After a created order, the main screen is switched to the notes menu before the
        // MainScreen event is posted.
        if (createOrderResults != null) {
            mainScreenContentService.openMenu(Menu.MY_NOTES)
            refreshMainScreen()
        } else {
            _screenEvent.postValue(ScreenEvent.CloseScreen)
        }
    }

    private fun refreshMainScreen() {
        _screenEvent.postValue(ScreenEvent.MainScreen)
    }

    fun showPath() {
        val latitude = createOrderResults?.latitude
        val longitude = createOrderResults?.longitude
        // Both coordinates are required; with either missing, no map is opened.
        if (latitude != null && longitude != null) {
            startActivitiesManager.showLocationOnMap(latitude, longitude)
        }
    }

    fun showPathToLaboratory() {
        val latitude = analyzesOrder?.laboratory?.latitude
        val longitude = analyzesOrder?.laboratory?.longitude
        if (latitude != null && longitude != null) {
            startActivitiesManager.showLocationOnMap(latitude.toDouble(), longitude.toDouble())
        }
    }

    /**
     * Books the analyses: while the request runs the title shows the write-down text; success
     * swaps the booking-info view for the results view, and failure restores the confirm title.
     */
    private fun bookLab(labId: Long) {
        viewModelScope.launch {
            _setTitle.postValue(
                translationInteractor.findTranslationInCache("confirm.order.write.down")
            )
            flowHandler(this, analyzesInteractor.postAnalyzesPayment(labId), onSuccess = {
                _setTitle.postValue(
                    translationInteractor.findTranslationInCache("recorded.title")
                )
                _screenState.postValue(ScreenState.Analyzes(it))
                _setBookResultsViewVisibility.postValue(true)
                _setBookingInfoViewVisibility.postValue(false)
            }, onError = {
                dialogsManager.showThrowableSnackbar(it)
                _setTitle.postValue(
                    translationInteractor.findTranslationInCache("confirm.order.title")
                )
            })
        }
    }

    private fun bookConsultation() {
        viewModelScope.launch {
            // The created order is mapped to the OrderResults presentation model before onSuccess,
            // so createOrderResults always holds the mapped form.
            flowHandler(this, generateCreateOrderSource().map {
                orderResultsToPresModelMapper.toMap(it)
            }, onSuccess = {
                createOrderResults = it
                if (confirmCreateOrder.showChoice) {
                    // With showChoice, the communication type is sent first and the result ends in
                    // CheckBuild instead of a result view.
                    postChoice(it)
                } else {
                    showResultPay(it)
                }
            }, onError = {
                dialogsManager.showThrowableSnackbar(it)
                _setTitle.postValue(
                    translationInteractor.findTranslationInCache("confirm.order.title")
                )
            })
        }
    }

    private fun confirmLab(labId: Long) {
        viewModelScope.launch {
            // The raw AnalyzesOrder is cached as a side effect of mapping, before the mapped value
            // reaches onSuccess.
            flowHandler(this, analyzesInteractor.postAnalyzesPaymentConfirm(labId).map {
                analyzesOrder = it
                labInfoToPresModelMapper.map(it)
            }, onSuccess = {
                _screenState.postValue(ScreenState.Content(it))
            }, onError = {
                dialogsManager.showThrowableSnackbar(it)
            })

        }
    }

    private fun loadBasket(orderId: String?) {
        viewModelScope.launch {
            // combine emits only after both flows have emitted once; a later emission of either
            // recomputes the content and overwrites orderInfo.
            flowHandler(this, generateLoadInfoSource(orderId).combine(
                communicationInteractor.getCommunication()
            ) { info, communication ->
                orderInfo = info
                // Communication options reach the mapper only when the screen offers a choice;
                // otherwise an empty list is used.
                val choiceList =
                    if (confirmCreateOrder.showChoice) communication else emptyList()
                orderInfoToPresModelMapper.map(info, choiceList)
            }, onSuccess = {
                _screenState.postValue(ScreenState.Content(it))
            }, onError = {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    /**
     * The loader is shown before the request starts and is hidden here on either outcome.
     */
    private fun postChoice(data: OrderResults) {
        _setLoaderVisibility.postValue(true)
        // Records the confirm action with the selected type's value, which is null if no choice
        // was made.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_SELECT_COMMUNICATION.value,
            MetricType.KEY_CONFIRM.value,
            selectChoice?.type?.value
        )
        viewModelScope.launch {
            // A missing orderId is sent as 0, and a missing choice as CHAT.
            flowHandler(
                this,
                communicationInteractor.postCommunication(
                    orderId = data.orderId ?: 0L,
                    type = selectChoice?.type ?: CommunicationType.CHAT
                ),
                onSuccess = {
                    _setLoaderVisibility.postValue(false)
                    _screenState.postValue(ScreenState.CheckBuild(data))
                },
                onError = {
                    _setLoaderVisibility.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                })
        }
    }

    fun showResultPay(orderResult: OrderResults) {
        // This translation value is used as a flag: only the exact string "1" together with isDuty
        // leads to the duty success event.
        val isDuty = translationInteractor.findTranslationInCache("conjecture.description.order")
        val bookingInfo =
            translationInteractor.findTranslationInCache("recorded.communication.selected")
        // The extra text joins the booking info, a translated phrase and the lowercased title of
        // the selected choice; without showChoice it is null.
        val differentInfo = if (confirmCreateOrder.showChoice) {
            orderResult.bookingInfo + " $bookingInfo ${selectChoice?.title?.lowercase()}"
        } else {
            null
        }
        if (confirmCreateOrder.isDuty && isDuty == "1") {
            showResultSuccessDuty(differentInfo)
        } else {
            showResultOrder(orderResult)
        }
    }

    private fun showResultSuccessDuty(
        differentInfo: String?,
    ) {
        // The notes menu is selected before the SuccessDuty event so the main screen is already
        // switched when the event is handled.
        mainScreenContentService.openMenu(Menu.MY_NOTES)
        _screenEvent.postValue(ScreenEvent.SuccessDuty(differentInfo))
    }

    /**
     * Public and builds the same extra text as showResultPay, so it can also be called directly.
     */
    fun showResultOrder(orderResult: OrderResults) {
        val bookingInfo =
            translationInteractor.findTranslationInCache("recorded.communication.selected")
        val differentInfo = if (confirmCreateOrder.showChoice) {
            orderResult.bookingInfo + " $bookingInfo ${selectChoice?.title?.lowercase()}"
        } else {
            null
        }
        _setTitle.postValue(translationInteractor.findTranslationInCache("recorded.title"))
        _screenState.postValue(ScreenState.Order(orderResult, differentInfo))
        _setBookResultsViewVisibility.postValue(true)
        _setBookingInfoViewVisibility.postValue(false)
        // The calendar view is updated only when the session flag is set, and then shown only for
        // non-duty orders with a choice.
        if (userSession.isOnCalendarWatched) {
            _setCalendarViewVisibility.postValue(
                confirmCreateOrder.showChoice && !confirmCreateOrder.isDuty
            )
        }
        consultationBooked = true
    }

    /**
     * Three sources: no telecheckup step and no orderId uses auto-pay, an orderId pays that
     * basket, and a telecheckup step creates the order from slot, specialization and appointment
     * type ids, with each missing id sent as 0.
     */
    private fun generateCreateOrderSource(): Flow<CreateOrder> {
        return if (confirmCreateOrder.telecheckupStepId == null) {
            if (confirmCreateOrder.orderId == null) {
                basketInteractor.createOrderBasketAutoPay()
            } else {
                basketInteractor.createOrderBasketPay(confirmCreateOrder.orderId ?: "0")
            }
        } else {
            telecheckupInteractor.createOrder(
                stepId = confirmCreateOrder.telecheckupStepId ?: 0L,
                basket = TelecheckupBasket(
                    confirmCreateOrder.slotId ?: 0L,
                    confirmCreateOrder.specializationId ?: 0L,
                    confirmCreateOrder.appointmentTypeId ?: 0L
                )
            )
        }
    }

    /**
     * Must take the same telecheckup-or-basket branch as generateCreateOrderSource, so the shown
     * info matches the order that will be created.
     */
    private fun generateLoadInfoSource(orderId: String?): Flow<OrderInfo> {
        return if (confirmCreateOrder.telecheckupStepId == null) {
            ordersInteractor.getBasket(
                orderId
            )
        } else {
            telecheckupInteractor.getOrderInfo(
                stepId = confirmCreateOrder.telecheckupStepId ?: 0L,
                basket = TelecheckupBasket(
                    confirmCreateOrder.slotId ?: 0L,
                    confirmCreateOrder.specializationId ?: 0L,
                    confirmCreateOrder.appointmentTypeId ?: 0L
                )
            )
        }
    }

    /**
     * Unlike closeScreen, this always navigates to the notes menu, whether or not an order was
     * created.
     */
    fun transitionMainScreen() {
        mainScreenContentService.openMenu(Menu.MY_NOTES)
        _screenEvent.postValue(ScreenEvent.MainScreen)
    }

    // endregion
}
