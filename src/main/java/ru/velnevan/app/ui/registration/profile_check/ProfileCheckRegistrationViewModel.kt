/*
 * Drives the registration step where the user reviews profile fields loaded from the server, edits
 * them, accepts two consents and then saves. Init sets the toolbar texts by flavor, subscribes to
 * phone confirmations and loads the fields. Each edit goes into changedValues and recomputes
 * whether Next is enabled. confirmProfile either asks the server to verify a phone that differs
 * from the profile phone, with the save happening later when a confirmation arrives, or saves
 * straight away. The screen observes LiveData fields for state, one-shot events and visibility
 * flags.
 */
package ru.velnevan.app.ui.registration.profile_check

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion

import org.joda.time.LocalDate

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ProfileField
import ru.velnevan.data.api.network.models.StringCodes
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/**
 * phone is the number handed to this screen; needToVerifyPhone compares it with the phone found
 * among the loaded profile fields.
 */
class ProfileCheckRegistrationViewModel(
    private val phone: String,
    private val dialogsManager: DialogsManager,
    private val userInteractor: UserInteractor,
    private val showSupportPhonesService: ShowSupportPhonesService,
    flavorsProvider: FlavorsProvider,
    translationInteractor: TranslationInteractor,
    private val resalesInteractor: ResalesInteractor,
    private val dateTimeFormatter: DateTimeFormatterManager,
    private val phoneInteractor: PhoneInteractor,
    private val userSession: UserSession,
    private val profileFieldToPresModelMapper: ProfileFieldToPresModelMapper
) : ViewModel() {

    //region LiveData

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    /**
     * Starts as Loading and becomes Content only after a successful load; on a load error it stays
     * Loading and only an error dialog is shown.
     */
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Carries the ConfirmPhone, ClickField, ChangedField and NextScreen events to the screen.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setToolbarTitle = MutableLiveData("")
    val setToolbarTitle: LiveData<String> = _setToolbarTitle

    private val _setSubTitleVisibility = MutableLiveData(false)
    val setSubTitleVisibility: LiveData<Boolean> = _setSubTitleVisibility

    private val _setDataNotSameButtonVisibility = MutableLiveData(false)
    val setDataNotSameButtonVisibility: LiveData<Boolean> = _setDataNotSameButtonVisibility

    private val _refreshAcceptAgreementState = MutableLiveData(false)
    val refreshAcceptAgreementState: LiveData<Boolean> =
        _refreshAcceptAgreementState

    private val _refreshAcceptProcessingState = MutableLiveData(false)
    val refreshAcceptProcessingState: LiveData<Boolean> =
        _refreshAcceptProcessingState

    /**
     * One loader shared by both the verification request and the save request.
     */
    private val _setSendPhoneForVerificationLoaderVisibility = MutableLiveData(false)
    val setSendPhoneForVerificationLoaderVisibility: LiveData<Boolean> =
        _setSendPhoneForVerificationLoaderVisibility

    /**
     * True only when every required field has a non-blank value and both consents are accepted;
     * see refreshNextButtonEnabledState.
     */
    private val _setNextButtonEnabled = MutableLiveData(false)
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled

    //endregion

    private var agreementsAccepted = false
    /**
     * Both consents start unaccepted and flip on each toggle call.
     */
    private var processingAccepted = false

    private var loadedFields: List<ProfileField> = emptyList()

    /**
     * Keyed by field code and seeded with every loaded value, so it holds the full set of values
     * rather than only the edited ones, and the whole map is passed to saveUpdates.
     */
    private val changedValues: MutableMap<String, String> = mutableMapOf()

    // значения телефона профиля в сети
    private var mainPhone = ""

    /**
     * The subscription is started before the load so that a phone confirmation arriving at any
     * later point leads to sendFields.
     */
    init {
        subscribeOnPhoneConfirmed()

        // The OMS flavor shows its own title plus the subtitle and the data-not-same button; every
        // other flavor hides both.
        if (flavorsProvider.getFlavor() != Flavor.OMS) {
            val defaultTitle = translationInteractor.findTranslationInCache("registration.data.title.doctor.near")
            _setToolbarTitle.postValue(defaultTitle)

            _setSubTitleVisibility.postValue(false)
            _setDataNotSameButtonVisibility.postValue(false)
        } else {
            val esiaCheckTitle = translationInteractor.findTranslationInCache("checkesia.title")
            _setToolbarTitle.postValue(esiaCheckTitle)

            _setSubTitleVisibility.postValue(true)
            _setDataNotSameButtonVisibility.postValue(true)
        }

        loadProfileFields()
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector(MetricType.SCREEN_REGISTRATION)
    }

    fun onProfileFieldChanged(code: String, value: String) {
        changeFieldValue(code, value)

        refreshNextButtonEnabledState()
    }

    fun confirmProfile() {
        if (needToVerifyPhone()) {
            _setSendPhoneForVerificationLoaderVisibility.postValue(true)

            viewModelScope.launch {
                // On success the loader is hidden and ConfirmPhone is emitted with the unformatted
                // phone; the fields are saved only once phoneConfirmedSharedFlow emits.
                flowHandler(
                    phoneInteractor
                        .sendPhoneForVerify(phone = phone.clearPhone()),
                    {
                        _setSendPhoneForVerificationLoaderVisibility.postValue(false)
                        _screenEvent.postValue(ScreenEvent.ConfirmPhone(phone))
                    }
                ) {
                    _setSendPhoneForVerificationLoaderVisibility.postValue(false)
                    dialogsManager.showMessageErrorDialog(it, StringCodes.ERROR_REQUEST)
                }
            }
        } else {
            sendFields()
        }
    }

    fun onProfileFieldClicked(code: String) {
        // The whole field list is sent with the code so the screen can look up the clicked field.
        _screenEvent.postValue(ScreenEvent.ClickField(code, loadedFields))
    }

    fun toggleAcceptAgreements() {
        agreementsAccepted = !agreementsAccepted

        refreshNextButtonEnabledState()

        _refreshAcceptAgreementState.postValue(agreementsAccepted)
    }

    fun toggleAcceptProcessing() {
        processingAccepted = !processingAccepted

        refreshNextButtonEnabledState()

        _refreshAcceptProcessingState.postValue(processingAccepted)
    }

    private fun loadProfileFields() {
        viewModelScope.launch {
            flowHandler(
                userInteractor
                    .getProfileFields()
                    .map {
                        // Storing the fields and reseeding changedValues happen inside map, before
                        // the mapping to presentation models, so they are in place before the
                        // success callback recomputes the button; clear() drops any earlier edits.
                        loadedFields = it

                        // первичное для отслеживания изменений
                        changedValues.clear()
                        changedValues.putAll(it.associate { field -> field.code to (field.value ?: "") })

                        // телефон
                        it.firstOrNull { field -> field.code == FIELD_CODE_PHONE }?.value?.let { value ->
                            mainPhone = value
                        }


                        it.map { field ->
                            profileFieldToPresModelMapper.map(field)
                        }
                    },
                { fields ->
                    refreshNextButtonEnabledState()

                    // Only the agreement state is posted here; the processing state is not posted.
                    _refreshAcceptAgreementState.postValue(agreementsAccepted)

                    _screenState.postValue(ScreenState.Content(fields))
                }
            ) {
                dialogsManager.showMessageErrorDialog(it, StringCodes.ERROR_REQUEST)
            }
        }
    }

    /**
     * Combines the required-field check with both consent flags.
     */
    private fun refreshNextButtonEnabledState() {
        val isNextButtonEnabled = canBeSaved()
                && agreementsAccepted
                && processingAccepted

        _setNextButtonEnabled.postValue(isNextButtonEnabled)
    }

    private fun sendFields() {
        _setSendPhoneForVerificationLoaderVisibility.postValue(true)

        viewModelScope.launch {
            // combine waits until both the save and the banner request have emitted before the
            // success callback runs; onCompletion hides the loader whether the flow completes,
            // fails or is cancelled.
            flowHandler(
                combine(
                    userInteractor.saveUpdates(changedValues),
                    resalesInteractor.getResalesBanners()
                ) { _, _ -> }
                    .onCompletion {
                        _setSendPhoneForVerificationLoaderVisibility.postValue(false)
                    },
                {
                    // The user is marked as registered only after both requests succeed, and only
                    // then does the screen move on.
                    userSession.saveUserRegistered(true)
                    _screenEvent.postValue(ScreenEvent.NextScreen)
                }
            ) {
                dialogsManager.showMessageErrorDialog(it, StringCodes.ERROR_REQUEST)
            }
        }
    }

    private fun subscribeOnPhoneConfirmed() {
        viewModelScope.launch {
            // Every emission of the shared confirmation flow triggers a fresh save; no error
            // callback is passed here.
            flowHandler(
                phoneInteractor
                    .phoneConfirmedSharedFlow,
                {
                    sendFields()
                }
            )
        }
    }

    /**
     * The drum item's id is stored as the field value, while its display text is sent to the
     * screen.
     */
    fun changeFieldValue(code: String, drum: DrumRecyclerViewAdapter.Model.Value) {
        changeFieldValue(code, drum.id.toString())

        _screenEvent.postValue(ScreenEvent.ChangedField(code, drum.value))
    }

    /**
     * The human-readable date string is both the stored value and the analytics payload for the
     * birthday selection.
     */
    fun changeFieldValue(code: String, date: LocalDate) {
        val value = dateTimeFormatter.toHumanReadableDaysMonthYears(date)
        AnalyticalService.trackEvent(
            MetricType.SCREEN_REGISTRATION.value,
            MetricType.KEY_BIRTHDAY_SELECTION.value,
            value
        )

        changeFieldValue(code, value)

        _screenEvent.postValue(ScreenEvent.ChangedField(code, value))
    }

    private fun canBeSaved(): Boolean {
        // A required field counts as missing when its entry in changedValues is absent, empty or
        // whitespace; with no fields loaded the list is empty and this returns true.
        val fieldsWithoutValue = loadedFields
            .filter { it.required }
            .filter {
                changedValues[it.code].isNullOrBlank()
            }

        return fieldsWithoutValue.isEmpty()
    }

    /**
     * All public edit paths end here; the value replaces any earlier one for the same code.
     */
    private fun changeFieldValue(code: String, value: String) {
        changedValues[code] = (value)
        // A required field filled through a picker enables the button too.
        refreshNextButtonEnabledState()
    }

    private fun needToVerifyPhone(): Boolean {
        return when {
            // в уже установленном значении может быть разный формат записи
            // ...но по факту один и тот же телефон
            (phone.isNotEmpty() && mainPhone.clearPhone() != phone.clearPhone()) -> true
            else -> false
        }
    }

    /**
     * Strips only spaces, hyphens, parentheses and plus signs; any other separator is kept, so "+7
     * (900) 123-45-67" becomes "79001234567".
     */
    private fun String.clearPhone(): String {
        return this
            .replace(" ", "")
            .replace("-", "")
            .replace("(", "")
            .replace(")", "")
            .replace("+", "")
    }

    companion object {
        /**
         * Code used to find the profile's phone field among the loaded fields.
         */
        private const val FIELD_CODE_PHONE = "phone_number"
    }
}
