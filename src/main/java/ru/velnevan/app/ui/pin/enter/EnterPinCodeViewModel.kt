/*
 * Drives a four-digit PIN entry screen: it keeps typed digits in a private buffer, publishes dot
 * flags after each change and checks the code once four digits are entered. A correct code or the
 * biometric prompt callback both go through the same loader. That loader fetches chat
 * availability, confirms the PIN and emits NextStep. Separately, the user's own medcard is loaded
 * at start-up to fill the profile shown in Content state.
 */
package ru.velnevan.app.ui.pin.enter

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
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.biometric.BiometricService
import ru.velnevan.domain.managers.pin_code.PinCodeManager

class EnterPinCodeViewModel(
    private val pinCodeManager: PinCodeManager,
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession,
    private val medcardInteractor: MedcardInteractor,
    private val assistantInteractor: AssistantInteractor,
    private val biometricService: BiometricService,
    private val profileToPresModelMapper: ProfileToPresModelMapper
) : ViewModel() {
    /**
     * Starts as Loading, becomes Content when the self medcard arrives, and is set back to Loading
     * while post-unlock data loads.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setFingerprintButtonVisibility = MutableLiveData(false)
    val setFingerprintButtonVisibility: LiveData<Boolean> = _setFingerprintButtonVisibility

    private val _refreshDots = MutableLiveData<List<Boolean>>()
    val refreshDots: LiveData<List<Boolean>> = _refreshDots

    /**
     * Digits typed so far; its length is never above PIN_CODE_LENGTH, and it is cleared after a
     * wrong code.
     */
    private var pinCode: String = ""

    /**
     * Runs on creation, so the dots, fingerprint button and profile request are all set before any
     * input.
     */
    init {
        refreshDots()
        _setFingerprintButtonVisibility.postValue(biometricService.isBiometricAvailable())
        loadProfileFromMedcard()
    }

    private fun loadProfileFromMedcard() {
       viewModelScope.launch {
           flowHandler(
               scope = this,
               flow = medcardInteractor.getMedcards().map {
                   // first throws if no medcard has the self relationship id, so such a list never
                   // reaches onSuccess.
                   it.first { medcard -> medcard.relationship.id == ID_SELF_MEDCARD }
               },
               onSuccess = { medcard ->
                   _screenState.postValue(ScreenState.Content(profileToPresModelMapper.map(medcard)))
               },
               onError = { error ->
                   dialogsManager.showThrowableSnackbar(error)
               }
           )
       }
    }

    fun onNumberInput(number: Int) {
        // Digits past the fourth are ignored.
        if (pinCode.length < PIN_CODE_LENGTH) {
            pinCode += number
            refreshDots()
        }
        // The check runs on the input that fills the buffer; for example, after "123", typing 4
        // makes "1234" and validates it at once.
        if (pinCode.length == PIN_CODE_LENGTH) {
            if (pinCodeManager.checkPinCode(pinCode)) {
                AnalyticalService.trackEvent(MetricType.AUTH_TRY_SUCCESS.value)
                _screenState.postValue(ScreenState.Loading)
                loadedData()
            } else {
                AnalyticalService.trackEvent(MetricType.AUTH_TRY_FAIL.value)
                // A wrong code resets the whole buffer rather than the last digit, so all dots
                // empty.
                pinCode = ""
                refreshDots()
                dialogsManager.showMessageErrorSnackbar(
                    translationInteractor.findTranslationInCache("enterpin.wrongcode")
                )
            }
        }
    }

    fun onDeleteClicked() {
        if (pinCode.isNotEmpty()) {
            pinCode = pinCode.dropLast(1)
            refreshDots()
        }
    }

    /**
     * Drops the stored PIN before ending the session, so the next login does not ask for the old
     * code.
     */
    fun forgotPassword() {
        pinCodeManager.removePinCode()
        userSession.logout()
    }

    fun onFingerprintClicked() {
        createBiometricPrompt()
    }

    private fun refreshDots() {
        // Builds four flags, one per dot; for example, pinCode "12" gives [true, true, false,
        // false].
        _refreshDots.postValue((0..3).map { it < pinCode.length })
    }

    private fun createBiometricPrompt() {
        // The lambda takes the same Loading-then-loadedData path as a correct PIN.
        biometricService.createBiometricPrompt {
            _screenState.postValue(ScreenState.Loading)
            loadedData()
        }
    }

    /**
     * The session's chat flag is written inside map, before onSuccess, so it is set before the PIN
     * is confirmed and NextStep is emitted.
     */
    private fun loadedData() {
        viewModelScope.launch {
            flowHandler(
                scope = this,
                flow = assistantInteractor.getIsChatAssistantAvailable().map {
                    userSession.isChatAvailable = it.allowed
                },
                onSuccess = {
                    pinCodeManager.setPinCodeConfirm()
                    _screenEvent.postValue(ScreenEvent.NextStep)
                },
                onError = { error ->
                    dialogsManager.showThrowableSnackbar(error)
                }
            )
        }
    }

    companion object {
        private const val PIN_CODE_LENGTH = 4
        // Relationship id of the user's own medcard
        private const val ID_SELF_MEDCARD = 1L
    }
}
