/*
 * Loads one consultation by its id, caches it, and turns user actions into one-shot screen events
 * or interactor calls. On creation it subscribes to appointment-state changes and starts a load.
 * Each successful load stores the raw details, seeds the doctor's like flag, maps the details for
 * display, and then fetches resale banners for this consultation. Most actions read the cached
 * consultation and do nothing until a load has stored it. Results reach the view through LiveData
 * posted from coroutines in viewModelScope, and action errors are shown as a snackbar.
 */
package ru.velnevan.app.ui.consultation_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ResaleCard
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.resale.toMap
import ru.velnevan.widgets.resale.item.ResaleItem

class ConsultationDetailsViewModel(
    private val consultationId: Long,
    private val favoriteInteractor: FavoriteInteractor,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
    private val basketInteractor: BasketInteractor,
    private val translationInteractor: TranslationInteractor,
    private val ordersInteractor: OrdersInteractor,
    private val consultationDetailsToPresModelMapper: ConsultationDetailsToPresModelMapper,
    private val resaleInteractor: ResalesInteractor
) : ViewModel() {

    /**
     * Starts as Loading and is set to Content or Error by each load; a reload does not reset it to
     * Loading, so earlier content stays until replaced.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * LiveData keeps its last value, so an observer that subscribes again receives the most recent
     * event again.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Posted only after a successful add or remove call; the value from a load goes into
     * mCurrentDoctorLikeStatus instead.
     */
    private val _likeStatus = MutableLiveData<Boolean>(false)
    val likeStatus: LiveData<Boolean> = _likeStatus

    /**
     * Receives the whole filtered banner list on each successful banner fetch.
     */
    private val _addWidget = MutableLiveData<List<WidgetItem>>()
    val addWidget: LiveData<List<WidgetItem>> = _addWidget

    /**
     * Receives the single banner whose close action was used.
     */
    private val _removeWidget = MutableLiveData<WidgetItem>()
    val removeWidget: LiveData<WidgetItem> = _removeWidget

    /**
     * Assigned inside the flow's map before the mapper runs, so it is set even if mapping later
     * fails.
     */
    private var loadedConsultation: ConsultationDetails? = null

    /**
     * Seeded from doctor.isFavorite on each load and flipped on each toggle before the request is
     * sent.
     */
    private var mCurrentDoctorLikeStatus: Boolean = false

    /**
     * The subscription starts before the first load, and every emission from it runs another full
     * load.
     */
    init {
        subscribeOnChangeAppointmentState()
        loadConsultation()

    }

    /**
     * Example: the flag is false, so it becomes true and favoriteDoctorAdd runs. If nothing is
     * loaded yet, the flag still flips but no request is sent.
     */
    fun changeLikeStatus() {
        mCurrentDoctorLikeStatus = !mCurrentDoctorLikeStatus
        loadedConsultation?.let { consultation ->
            viewModelScope.launch {
                changeLike(consultation.doctor.id, mCurrentDoctorLikeStatus)
                    .flowHandler(
                        { _likeStatus.postValue(mCurrentDoctorLikeStatus) },
                        { dialogsManager.showThrowableSnackbar(it) })
            }
        }

    }

    /**
     * true maps to favoriteDoctorAdd and false to favoriteDoctorDel; both return a flow for
     * flowHandler.
     */
    private fun changeLike(id: Long, value: Boolean) =
        when (value) {
            true -> favoriteInteractor.favoriteDoctorAdd(id)
            else -> favoriteInteractor.favoriteDoctorDel(id)
        }

    /**
     * Only the action with code 1 leads to confirm; any other action closes the dialog without a
     * request.
     */
    fun cancelConsultation() {
        dialogsManager.showMessage(
            title = translationInteractor.findTranslationInCache("consultation.cancel.title"),
            content = translationInteractor.findTranslationInCache("consultation.cancel.description"),
            positiveActionTitle = translationInteractor.findTranslationInCache("consultation.cancel.yes"),
            negativeActionTitle = translationInteractor.findTranslationInCache("consultation.cancel.no"),
            imageRes = ru.velnevan.base.R.drawable.ic_error_dialog,
            onMenuItemClickListener = {
                // action 1 is the "yes" button
                when (it.action) {
                    1 -> confirm()
                }
            }
        )
    }

    fun confirm() {
        viewModelScope.launch {
            // Uses the constructor id rather than the cached consultation, so this works even
            // before a load finishes.
            ordersInteractor.cancelAppointment(consultationId)
                .flowHandler(
                    { _screenEvent.postValue(ScreenEvent.SelectAppointment) },
                    { dialogsManager.showThrowableSnackbar(it) })
        }
    }

    /**
     * A chat opens when the consultation is not today or userIdsAccepted is true. Otherwise a
     * Document event is posted, but only if documentPublicId is present. Example: today, not
     * accepted and no document id, so no event is posted.
     */
    fun openChat() {
        loadedConsultation?.let { consultationDetails ->
            if (!consultationDetails.isToday() || consultationDetails.userIdsAccepted)
                // The third argument is true only when the status is BMM_CREATE or BMM_OPEN.
                _screenEvent.postValue(
                    ScreenEvent.Chat(consultationDetails.chatId,
                        consultationDetails.id,
                        listOf(
                            ConsultationStatus.BMM_CREATE,
                            ConsultationStatus.BMM_OPEN
                        ).contains(
                            consultationDetails.status
                        ))
                )
            else
                consultationDetails.documentPublicId?.let {
                    _screenEvent.postValue(
                        ScreenEvent.Document(
                            it,
                            consultationDetails.id,
                            consultationDetails.chatId
                        )
                    )
                }
        }
    }

    /**
     * Posts the same Chat event as openChat, without the date or acceptance check.
     */
    fun showChat() {
        loadedConsultation?.let { consultationDetails ->
            _screenEvent.postValue(
                ScreenEvent.Chat(consultationDetails.chatId,
                    consultationDetails.id,
                    listOf(
                        ConsultationStatus.BMM_CREATE,
                        ConsultationStatus.BMM_OPEN
                    ).contains(
                        consultationDetails.status
                    ))
            )
        }
    }

    /**
     * Passes the doctor, specialization and reception type so the next screen can offer a time.
     */
    fun createOrder() {
        loadedConsultation?.let { consultationDetails ->
            _screenEvent.postValue(
                ScreenEvent.AppointmentTime(
                    consultationDetails.doctor.id,
                    consultationDetails.specializationId,
                    consultationDetails.slot.receptionTypeId
                )
            )
        }
    }

    fun payConsultation() {
        loadedConsultation?.let { consultationDetails ->
            viewModelScope.launch {
                // The BankCard event is posted only after the slot is added to the basket.
                basketInteractor.addSlotAndSpecializationToBasket(
                    consultationDetails.slot.id,
                    consultationDetails.specializationId,
                    consultationDetails.slot.receptionTypeId
                ).flowHandler(
                    { _screenEvent.postValue(ScreenEvent.BankCard) },
                    { dialogsManager.showThrowableSnackbar(it) })
            }
        }
    }

    /**
     * Also called from the appointment-state subscription. Banners are fetched only after the
     * details map without error.
     */
    fun loadConsultation() {
        viewModelScope.launch {
            userInteractor.getConsultationDetails(consultationId).map { it ->
                loadedConsultation = it
                mCurrentDoctorLikeStatus = it.doctor.isFavorite
                consultationDetailsToPresModelMapper.map(it)
            }.flowHandler(onSuccess = {
                loadedBanners()
                _screenState.postValue(ScreenState.Content(it))
            }, onError = { _screenState.postValue(ScreenState.Error) })
        }
    }

    private fun loadedBanners() {
        viewModelScope.launch {
            // No error handler is passed here, so a failed banner fetch posts nothing.
            resaleInteractor.getResalesBanners().flowHandler(
                onSuccess = {
                    _addWidget.postValue(mapWidget(it))
                }
            )
        }
    }

    /**
     * Keeps only banners for the consultation screen whose orderId equals the loaded
     * consultation's id. Example: with id 7, a CONSULTATION_INFO banner for order 7 is kept, and
     * one for order 8 is dropped.
     */
    private fun mapWidget(resales: List<ResaleCard>): List<WidgetItem> {
        val resales = resales.filter { it.viewScreen == ScreenType.CONSULTATION_INFO }
            .filter { it.orderId == loadedConsultation?.id }
        val list = mutableListOf<WidgetItem>()
        resales.forEach { resale ->

            val item = ResaleItem(resale.toMap()).apply {
                // Removes the card from the view first, then reports its id through
                // setResalesBanner.
                itemData.onClose = {
                    _removeWidget.postValue(this)
                    closeResaleCard(resale.id)
                }

                // Click and buy share linkHandler; a banner without a link does nothing.
                itemData.onClick = {
                    resale.link?.let { this@ConsultationDetailsViewModel.linkHandler(it, resale.title) }
                }
                itemData.onBuy = {
                    resale.link?.let { this@ConsultationDetailsViewModel.linkHandler(it, resale.title) }
                }
            }

            list.add(item)
        }
        return list
    }

    private fun linkHandler(link: String, title: String? = null) {
        when (link.startsWith("dr://")) {
            true -> _screenEvent.postValue(ScreenEvent.Deeplink(link))
            else -> _screenEvent.postValue(ScreenEvent.WebView(link, title))
        }
    }

    private fun closeResaleCard(id: Long) {
        // Called directly from the close callback, outside any coroutine.
        resaleInteractor.setResalesBanner(id)
    }

    fun showDoctorDetails() {
        loadedConsultation?.let {
            // Consultations flagged doctorFake never post DoctorInfo.
            if (!it.doctorFake)
                _screenEvent.postValue(
                    ScreenEvent.DoctorInfo(
                        it.doctor.id,
                        it.specializationId
                    )
                )
        }
    }

    private fun subscribeOnChangeAppointmentState() {
        viewModelScope.launch {
            userInteractor.onChangeAppointmentState.flowHandler({ loadConsultation() })
        }
    }
}
