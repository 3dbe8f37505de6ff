/*
 * Drives the appointment booking screen. It loads the user's medcards, keeps those that fit the
 * age group and reception type, and selects the first one. It then makes that card current, adds a
 * duty slot to the basket and loads the basket to show the specialization and price. Every step
 * runs in viewModelScope and hands off to the next from its onSuccess callback: loadedContent,
 * selectMedcardsFirst, onMedcardSelected, addDutySlotToBasket, loadBasket, setContent. The book
 * button is enabled only when confirmation, agreements and a successful basket load all hold;
 * bookConsultation then either creates an auto-pay order or asks for a bank card.
 */
package ru.velnevan.app.ui.making_appointment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.make_appointment.AgeGroup
import ru.velnevan.widgets.make_appointment.Appointment
import ru.velnevan.widgets.make_appointment.AppointmentItem

/**
 * The discount argument only seeds discountPrice. Each successful addDutySlotToBasket replaces it
 * with the response's priceDiscount.
 */
class MakingAppointmentViewModel(
    private val ageGroup: AgeGroup,
    private val receptionType: Boolean,
    private val specializationId: Long,
    discount: Int?,
    private val medcardInteractor: MedcardInteractor,
    private val dialogsManager: DialogsManager,
    private val ordersInteractor: OrdersInteractor,
    private val basketInteractor: BasketInteractor,
    translationInteractor: TranslationInteractor,
    private val medcardToPresModelMapper: MedcardToPresModelMapper,
) : ViewModel() {

    /**
     * Looked up once at construction and used as the title of the create-medcard item in
     * mapMedcard.
     */
    private val createMedcard = translationInteractor.findTranslationInCache("sign.up.create.new")

    /**
     * Starts true and becomes false once the user taps a medcard. It is passed into every Content
     * state posted after that.
     */
    private var isLoaded = true
    /**
     * Cleared only after a successful auto-pay order, so onCleared logs the exit metric only when
     * no such order was made.
     */
    private var isExitScreen = true

    /**
     * Holds the filtered list from the latest successful load. It is cleared and refilled on each
     * load, and mapMedcard rebuilds the items from it.
     */
    private val showedMedcards = mutableListOf<Medcard>()
    /**
     * Set true when the basket loads and false when adding the slot fails. It is one of the three
     * conditions checked in checkEnableButton.
     */
    private var isSelectMedcard = false
    /**
     * Stays 0L until a card is selected. mapMedcard compares each card's id with it to mark the
     * selected card.
     */
    private var isSelectMedcardId = 0L
    /**
     * Keeps the last specialization text. bookConsultation sends it as analytics content, or "-"
     * when it is null.
     */
    private var isSpecialization: String? = null
    /**
     * Filled from the basket response. showDocuments does nothing while it is null.
     */
    private var slotId: Long? = null
    private var discountPrice = discount

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState>
        get() = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent>
        get() = _screenEvent

    private val _showAcceptConfirm = MutableLiveData(false)
    val showAcceptConfirm: LiveData<Boolean>
        get() = _showAcceptConfirm

    /**
     * Starts true only when the age group is CHILD.
     */
    private val _showConfirmation = MutableLiveData(ageGroup == AgeGroup.CHILD)
    val showConfirmation: LiveData<Boolean>
        get() = _showConfirmation

    private val _toggleConfirmation = MutableLiveData(false)
    val toggleConfirmation: LiveData<Boolean>
        get() = _toggleConfirmation

    private val _toggleAcceptAgreements = MutableLiveData(false)
    val toggleAcceptAgreements: LiveData<Boolean>
        get() = _toggleAcceptAgreements

    private val _setBuyLoaderVisibility = MutableLiveData(false)
    val setBuyLoaderVisibility: LiveData<Boolean>
        get() = _setBuyLoaderVisibility


    /**
     * The setter posts on every assignment, even when the value is unchanged.
     */
    private var isAgreements: Boolean = false
        set(value) {
            field = value
            _toggleAcceptAgreements.postValue(field)
        }

    /**
     * Unlike setConfirmation, direct writes to this field (as in mapMedcard) post nothing to
     * toggleConfirmation.
     */
    private var isConfirmation: Boolean = false

    private fun setConfirmation(value: Boolean) {
        isConfirmation = value
        _toggleConfirmation.postValue(value)
    }

    /**
     * Every emission of onMedcardChangedMutableSharedFlow reruns loadedContent, which launches a
     * fresh getMedcards collection.
     */
    init {
        loadedContent()
        subscribeOnMedcardCreated()
    }

    /**
     * With receptionType true and ADULT, only cards whose relationship id is 1 are kept. With
     * CHILD, only non-adult cards are kept, whatever receptionType is. With receptionType false
     * and ADULT, only adult cards are kept.
     */
    private fun loadedContent() {
        viewModelScope.launch {
            medcardInteractor
                .getMedcards()
                .map { list ->
                    list.filter {
                        when {
                            receptionType && ageGroup == AgeGroup.ADULT -> {
                                it.relationship.id == 1L
                            }
                            receptionType && ageGroup == AgeGroup.CHILD -> {
                                !it.isAdult
                            }
                            else -> {
                                when (ageGroup) {
                                    AgeGroup.CHILD -> !it.isAdult
                                    AgeGroup.ADULT -> it.isAdult
                                }
                            }
                        }
                    }
                }
                .flowHandler(
                    onSuccess = { list ->
                        showedMedcards.clear()
                        showedMedcards.addAll(list)
                        selectMedcardsFirst()
                    }
                )
        }
    }

    /**
     * ifEmpty maps an empty list to null, so the elvis branch posts Content with no specialization
     * or price. Otherwise the first card is recorded as selected and the selection chain starts.
     */
    private fun selectMedcardsFirst() {
        showedMedcards.ifEmpty {
            null
        }?.let { list ->
            isSelectMedcardId = list.first().id
            onMedcardSelected(list.first().id)
        } ?: setContent()
    }

    /**
     * On success the duty slot is added to the basket for the now-current card. On error only a
     * snackbar is shown and no state changes.
     */
    private fun onMedcardSelected(id: Long) {
        viewModelScope.launch {
            medcardInteractor
                .changeCurrentMedcard(id)
                .flowHandler(
                    onSuccess = {
                        addDutySlotToBasket()
                    },
                    onError = {
                        dialogsManager.showThrowableSnackbar(it)
                    }
                )
        }
    }

    private fun subscribeOnMedcardCreated() {
        viewModelScope.launch {
            medcardInteractor
                .onMedcardChangedMutableSharedFlow
                .flowHandler(
                    onSuccess = {
                        loadedContent()
                    }
                )
        }
    }

    /**
     * Each card's click handler updates the selected id, sets isLoaded to false and reruns the
     * whole selection chain for that id.
     */
    private fun mapMedcard(list: List<Medcard>): List<WidgetItem> {
        val output = mutableListOf<WidgetItem>()

        for (medcard in list) {
            val presModel = medcardToPresModelMapper.mapToMedcard(
                from = medcard,
                selectCard = medcard.id == isSelectMedcardId
            ).apply {
                onClick = {
                    it.id?.let {

                        isSelectMedcardId = it
                        isLoaded = false
                        onMedcardSelected(it)
                    }
                }
            }

            output += AppointmentItem(
                itemData = presModel
            )
        }

        // The create-medcard item is appended only for CHILD when this condition holds.
        if (ageGroup == AgeGroup.CHILD && "near" != FlavorConfig.KAPLIFE.value) {
            output += AppointmentItem(
                itemData = Appointment(
                    title = createMedcard,
                    visibleChecker = true,
                    selectCard = false
                ).apply {
                    onClick = {
                        _screenEvent.postValue(ScreenEvent.CreateMedcard)
                    }
                }
            )
        } else {
            // Otherwise confirmation counts as given, so the button then depends only on
            // agreements and a selected medcard.
            isConfirmation = true

        }

        return output
    }

    /**
     * Each call flips the flag and re-evaluates the button.
     */
    fun changeAgreements() {
        isAgreements = !isAgreements

        checkEnableButton()
    }

    fun changeConfirmation() {
        setConfirmation(!isConfirmation)

        checkEnableButton()
    }

    /**
     * The button is enabled only when all three flags are true. For example, agreements true,
     * confirmation true and no basket loaded gives false.
     */
    private fun checkEnableButton() {
        _showAcceptConfirm.postValue(isConfirmation && isAgreements && isSelectMedcard)
    }

    /**
     * The map step stores slotId from each emission before onSuccess runs. If doctor is "", only
     * the specialization is shown. If doctor is "D" and the specialization is "S", "S, D" is
     * shown.
     */
    private fun loadBasket(orderId: String? = null) {
        viewModelScope.launch {
            ordersInteractor
                .getBasket(orderId)
                .map {
                    slotId = it.to?.doctorTimeSlot?.slotId
                    it
                }
                .flowHandler(
                    onSuccess = {

                        isSelectMedcard = true

                        val specialization = if (it.to?.doctor?.isEmpty() == true) {
                            it.to!!.specialization
                        } else {
                            "${it.to?.specialization}, ${it.to?.doctor}"
                        }

                        val priceInfo = it.pay?.amount.orEmpty()

                        setContent(specialization, priceInfo)

                        checkEnableButton()
                    },
                    onError = {
                        dialogsManager.showThrowableSnackbar(it)
                    }
                )
        }
    }

    /**
     * A call with no arguments sets the specialization and price to null. Each call rebuilds the
     * items through mapMedcard, which also writes isConfirmation.
     */
    private fun setContent(specialization: String? = null, priceInfo: String? = null) {
        isSpecialization = specialization

        _screenState.postValue(
            ScreenState.Content(
                items = mapMedcard(showedMedcards),
                specialization = specialization,
                price = priceInfo,
                isLoaded = isLoaded
            )
        )
    }

    /**
     * Posts the Document event only once a basket load has given a slot id.
     */
    fun showDocuments() {
        slotId?.let { slotId ->
            _screenEvent.postValue(ScreenEvent.Document(slotId))
        }
    }

    /**
     * Callers pass no medcardId, so the call goes out with null and relies on the card made
     * current just before. On error, Content is posted without a price, the selection flag is
     * reset and the button is disabled.
     */
    private fun addDutySlotToBasket(medcardId: Long? = null) {
        viewModelScope.launch {
            basketInteractor
                .addDutySlotToBasket(
                    medcardId,
                    specializationId
                )
                .flowHandler(
                    onSuccess = {
                        loadBasket()

                        discountPrice = it.priceDiscount
                    },
                    onError = {
                        setContent()

                        dialogsManager.showThrowableSnackbar(it)

                        isSelectMedcard = false

                        checkEnableButton()
                    }
                )
        }
    }

    /**
     * Only a discountPrice of exactly 0 creates an auto-pay order. Null or any other value posts
     * BankCard instead. The loader is hidden only on error.
     */
    fun bookConsultation() {
        if (discountPrice == 0) {
            _setBuyLoaderVisibility.postValue(true)

            viewModelScope.launch {
                basketInteractor
                    .createOrderBasketAutoPay()
                    .flowHandler(
                        onSuccess = { order ->
                            isExitScreen = false

                            AnalyticalService.trackEvent(
                                eventName = MetricType.SCREEN_DUTY.value,
                                eventKey = MetricType.KEY_SIGN_UP.value,
                                eventContent = isSpecialization ?: "-"
                            )

                            order.orderId?.let {
                                // The Choice event is posted only when the order carries an
                                // orderId.
                                _screenEvent.postValue(ScreenEvent.Choice(it))
                            }
                        },

                        onError = {
                            _setBuyLoaderVisibility.postValue(false)
                            dialogsManager.showThrowableSnackbar(it)
                        }
                    )
            }
        } else {
            _screenEvent.postValue(ScreenEvent.BankCard)
        }
    }

    /**
     * Logs the exit metric unless a successful auto-pay order cleared isExitScreen.
     */
    override fun onCleared() {
        if (isExitScreen) {
            AnalyticalService.trackEvent(
                eventName = MetricType.SCREEN_DUTY.value,
                eventKey = MetricType.KEY_EXIT.value,
                eventContent = "-"
            )
        }

        super.onCleared()
    }
}
