/*
 * Loads symptom checker recommendations for the answer's dialog as soon as the view model is
 * created, turns them into a list of widget items and picks which action button to show from the
 * recommendation type. The loaded Result is kept in a field so that nextScreen can later branch on
 * the same recommendation: buy a product, preset the clinic filter for a specialization, or add a
 * duty slot to the basket. Each network action shows the loader, hides it in onCompletion and
 * sends errors to a snackbar. One-off navigation goes through eventScreen, while the other
 * LiveData carry display state, all set with postValue.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.QuestionnaireType
import ru.velnevan.data.api.network.models.Result
import ru.velnevan.data.api.network.models.ResultType
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.InfoPresModel
import ru.velnevan.widgets.questionnaire.QuestionTitlePresModel
import ru.velnevan.widgets.questionnaire.info.InfoTitleItem
import ru.velnevan.widgets.questionnaire.info.InfoValueItem
import ru.velnevan.widgets.questionnaire.question_title.QuestionTitleItem

/**
 * The answer supplies the dialogUuid used by both network calls; a null uuid is sent as an empty
 * string.
 */
class ResultViewModel(
    private val answer: Answer,
    private val symptomCheckerInteractor: SymptomCheckerInteractor,
    private val shopInteractor: ShopInteractor,
    private val basketInteractor: BasketInteractor,
    private val mainScreenContentService: MainScreenNavigateManager,
    private val startActivitiesManager: StartActivitiesManager,
    private val userSession: UserSession,
    private val clinicFilterRepository: ClinicFilterManager,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    companion object {
        private const val PHONE_NUMBER = "+70000000000"
    }

    /**
     * Starts as Loading and only changes to Content on success; the error callback shows a
     * snackbar and leaves the state unchanged.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _eventScreen = MutableLiveData<EventScreen>()
    val eventScreen: LiveData<EventScreen> = _eventScreen

    private val _buttonVisible = MutableLiveData<ButtonVisible>()
    val buttonVisible: LiveData<ButtonVisible> = _buttonVisible

    private val _buttonText = MutableLiveData<String>()
    val buttonText: LiveData<String> = _buttonText

    private val _buttonTextContacts = MutableLiveData<String>()
    val buttonTextContacts: LiveData<String> = _buttonTextContacts

    private val _loaderVisible = MutableLiveData<Boolean>()
    val loaderVisible: LiveData<Boolean> = _loaderVisible

    /**
     * Set inside the loading map before the widgets are built; until then it is null and
     * nextScreen does nothing.
     */
    private var result: Result? = null

    init {
        loadedContent()
    }

    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                symptomCheckerInteractor.symptomCheckerRecommendations(answer.dialogUuid.orEmpty())
                    .map { res ->
                        result = res
                        // Runs only when both the recommendation and its type are non-null;
                        // otherwise buttonVisible never gets a value.
                        res.recommendation?.type?.let { checkVisibleButton(it) }
                        mapData(res)
                    },
                { data -> _screenState.postValue(ScreenState.Content(data)) },
                { e -> dialogsManager.showThrowableSnackbar(e) }
            )
        }
    }

    /**
     * A title item always comes first, then each info block adds its title followed by one item
     * per value. For example, one info entry with two values gives four items, and a null info
     * list gives just the title item.
     */
    private fun mapData(result: Result): List<WidgetItem> = mutableListOf<WidgetItem>().apply {
            add(
                QuestionTitleItem(
                    QuestionTitlePresModel(
                        result.title,
                        result.subTitle
                    )
                )
            )
            result.info?.forEach {
                add(InfoTitleItem(InfoPresModel(it.title)))
                it.values?.forEach { subTitle ->
                    add(InfoValueItem(InfoPresModel(subTitle.title)))
                }
            }
    }

    /**
     * PRODUCT, TELEMED and DUTY all show the SIGN button and differ only in its text; AMBULANCE
     * sets the contacts text instead of buttonText. Any type not listed falls to CONTACTS.
     */
    private fun checkVisibleButton(type: ResultType) {
        when (type) {
            ResultType.PRODUCT -> {
                _buttonVisible.postValue(ButtonVisible.SIGN)
                _buttonText.postValue("questionnaire.result.research")
            }
            ResultType.AMBULANCE -> {
                _buttonTextContacts.postValue("questionnaire.result.ambulance")
                _buttonVisible.postValue(ButtonVisible.AMBULANCE)
            }
            ResultType.TELEMED, ResultType.DUTY -> {
                _buttonVisible.postValue(ButtonVisible.SIGN)
                _buttonText.postValue("questionnaire.result.appointment")
            }
            ResultType.INSIDE -> {
                // Read once, when the result loads, so a later change to chat availability doesn't
                // switch the button.
                if (userSession.isChatAvailable) {
                    _buttonVisible.postValue(ButtonVisible.CHAT)
                } else {
                    _buttonVisible.postValue(ButtonVisible.MY_NOTES)
                }
            }
            else -> {
                _buttonVisible.postValue(ButtonVisible.CONTACTS)
            }
        }
    }

    /**
     * Dials the PHONE_NUMBER constant.
     */
    fun callAmbulance() {
        startActivitiesManager.openPhoneApp(PHONE_NUMBER)
    }

    // Sends the questionnaire back to its first step
    fun refresh() {
        // emit suspends, so it runs in viewModelScope; the pair carries the START step with a null
        // second element.
        viewModelScope.launch {
            symptomCheckerInteractor.symptomCheckerStepMutableSharedFlow
                .emit(QuestionnaireType.START to null)
        }
    }

    /**
     * The loader is shown before the launch and hidden in onCompletion, which runs whether the
     * flow completes, fails or is cancelled.
     */
    fun requestFeedback() {
        _loaderVisible.postValue(true)
        viewModelScope.launch {
            flowHandler(
                symptomCheckerInteractor.symptomCheckerSendContactToInsurance(answer.dialogUuid.orEmpty())
                    .onCompletion {
                        _loaderVisible.postValue(false)
                    },
                { result ->
                    if (result) {
                        // Only a true response raises the success event; false leaves the screen
                        // as it is.
                        _eventScreen.postValue(EventScreen.AmbulanceSuccess)
                    }
                },
                { e -> dialogsManager.showThrowableSnackbar(e) }
            )
        }
    }

    /**
     * Branches on the stored recommendation; AMBULANCE, INSIDE and other types do nothing here
     * because their buttons call other methods.
     */
    fun nextScreen() {
        result?.let {
            when (it.recommendation?.type) {
                ResultType.PRODUCT -> {
                    // A value such as "42" gives product 42, while a null or non-numeric value
                    // falls back to 1, as does a null emcId.
                    val productId = it.recommendation?.value?.toLongOrNull() ?: 1
                    buyProduct(productId, it.emcId ?: 1)
                }
                ResultType.TELEMED -> {
                    val receptionTypeId = it.receptionTypeId ?: 1
                    // The result's specializationId takes precedence; the recommendation value is
                    // only parsed when it is null.
                    val specialityId = it.specializationId ?: (it.recommendation?.value?.toLongOrNull() ?: 1)
                    showSpecialization(receptionTypeId, specialityId)
                }
                ResultType.DUTY -> {
                    // Passes the result's specializationId, defaulting to 1, while emcId is passed
                    // on even when null.
                    val receptionTypeId = it.specializationId ?: 1
                    addDutySlotToBasket(it.emcId, receptionTypeId)
                }
                else -> {}
            }
        }
    }

    private fun addDutySlotToBasket(medcardId: Long?, specializationId: Long) {
        _loaderVisible.postValue(true)
        viewModelScope.launch {
            flowHandler(
                basketInteractor.addDutySlotToBasket(medcardId = medcardId, specializationId = specializationId)
                    .onCompletion {
                        _loaderVisible.postValue(false)
                    },
                {
                    // A priceDiscount of 0 goes to order confirmation; any other value, including
                    // negatives, asks for a bank card.
                    if (it.priceDiscount == 0) {
                        _eventScreen.postValue(EventScreen.ConfirmCreateOrder)
                    } else {
                        _eventScreen.postValue(EventScreen.SelectBankCard)
                    }
                },
                { e -> dialogsManager.showThrowableSnackbar(e) }
            )
        }
    }

    private fun buyProduct(productId: Long, emcId: Long) {
        _loaderVisible.postValue(true)
        viewModelScope.launch {
            flowHandler(
                shopInteractor.buyProduct(productId, emcIdList = listOf(emcId))
                    .onCompletion {
                        _loaderVisible.postValue(false)
                    },
                { mainScreenContentService.openMenu(Menu.MY_NOTES);_eventScreen.postValue(EventScreen.ProductScreen) },
                { e -> dialogsManager.showThrowableSnackbar(e) }
            )
        }
    }

    private fun showSpecialization(receptionTypeId: Long, speciality: Long) {
        // The filter is reset first, then only the specialization and appointment type are written
        // to filterSettings before the specialization screen is opened.
        clinicFilterRepository.resetAllSettings()
        clinicFilterRepository.filterSettings.let {
            it.specializationId = speciality
            it.appointmentTypeId = receptionTypeId
        }
        _eventScreen.postValue(EventScreen.SpecializationScreen)
    }

    fun chatScreen() {
        // Switches the main menu first, then closes this screen.
        mainScreenContentService.openMenu(Menu.CHAT)
        _eventScreen.postValue(EventScreen.CloseScreen)
    }

    fun myNotesScreen() {
        // Same order as chatScreen, but opening the MY_NOTES menu.
        mainScreenContentService.openMenu(Menu.MY_NOTES)
        _eventScreen.postValue(EventScreen.CloseScreen)
    }
}
