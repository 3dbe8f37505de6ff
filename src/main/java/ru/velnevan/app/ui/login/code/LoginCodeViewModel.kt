/*
 * Drives the code-entry step of phone login. It shows the phone as the title, runs a
 * fifteen-second resend countdown and submits the code once four characters are typed. Submission
 * runs phoneInteractor.sendCode in viewModelScope: success saves tokens and emits a one-shot
 * NavigateUp event, while failure shows an error snackbar and may recolour the code text. The
 * first resend switches the screen to SMS wording and sets isSmsCode, which then selects the SMS
 * analytics keys over the non-SMS ones.
 */
package ru.velnevan.app.ui.login.code

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.utils.toErrorResponse
import ru.velnevan.data.api.network.models.AuthData
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.clearPhone
import ru.velnevan.utils.parseColor
import ru.velnevan.utils.timer.Timer

class LoginCodeViewModel(
    private val phone: String,
    private val code: String? = null,
    private val phoneInteractor: PhoneInteractor,
    private val dialogsManager: DialogsManager,
    private val showSupportPhonesService: ShowSupportPhonesService,
    private val userSession: UserSession,
    translationInteractor: TranslationInteractor,
    private val themeRepository: MobilePalettesInteractor,
    private val timer: Timer,
) : ViewModel() {

    /**
     * Set on the first resend, and read by every tracking method to choose between SMS and non-SMS
     * event keys.
     */
    private var isSmsCode = false

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading(true))
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents: LiveData<ScreenEvent> = _screenEvents.asLiveData()

    private val _toolbarTitle = MutableLiveData("")
    val toolbarTitle: LiveData<String> = _toolbarTitle

    private val _setCode = MutableLiveData("")
    val setCode: LiveData<String> = _setCode

    private val _textColor = MutableLiveData(0)
    val textColor: LiveData<Int> = _textColor

    private val _refreshTime = MutableLiveData("")
    val refreshTime: LiveData<String> = _refreshTime

    /**
     * True until the first resend; it guards the one-time switch in changeTextScreen and decides
     * textChange when the countdown finishes.
     */
    private var inputChange = true
    /**
     * Both strings are read from the translation cache once, at construction, and reused on every
     * text switch.
     */
    private val title = translationInteractor.findTranslationInCache("confirmcode.enter.code.sms")
    private val resentCodeText = translationInteractor.findTranslationInCache("confirmcode.resendcode")

    /**
     * Exact length that triggers submission.
     */
    private val codeMaxLength: Int = 4

    /**
     * Loading(false) is posted right after the countdown starts, so the screen leaves loading
     * without waiting for any network call.
     */
    init {
        _toolbarTitle.postValue(phone)
        startCountDownResendCodePossibility()
        _screenState.postValue(ScreenState.Loading(false))
    }

    fun onPhoneClicked() {
        // Does nothing when no code was passed in.
        if (null != code)
            _setCode.postValue(code)
    }

    /**
     * Submits only at exactly four characters: 1, 12 and 123 do nothing, 1234 sends, and a
     * five-character string is ignored too.
     */
    fun onCodeChanged(code: String) {
        if (code.length == codeMaxLength) {
            sendCode(code)
        }
    }

    fun resendCode() {
        // The countdown restarts and changeTextScreen sets isSmsCode before the request starts, so
        // the success callback already sees the SMS flag.
        startCountDownResendCodePossibility()
        changeTextScreen()
        viewModelScope.launch {
            // Every resend passes true as sendPhone's second argument, and failures show a
            // snackbar built from the throwable.
            flowHandler(phoneInteractor.sendPhone(clearPhone(phone), true), { authData ->
                if (isSmsCode)
                    AnalyticalService.trackEvent(
                        MetricType.SCREEN_ENTER_CODE.value,
                        MetricType.KEY_SEND_SMS_AGAIN.value,
                        "-"
                    )
            }) { e ->
                dialogsManager.showThrowableSnackbar(e)
            }
        }
    }

    private fun changeTextScreen() {
        // Previous input is cleared on every resend, but the analytics event and wording switch
        // happen only on the first one.
        _setCode.postValue("")
        if (inputChange) {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_ENTER_CODE.value,
                MetricType.KEY_GET_CODE_BY_SMS.value,
                "-"
            )
            _screenState.postValue(ScreenState.TextChange(title, resentCodeText))
            inputChange = false
            isSmsCode = true
        }
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    private fun sendCode(code: String) {
        // Content(true) marks a check in progress; only the failure path resets it to false,
        // because success navigates away instead.
        _screenState.postValue(ScreenState.Content(true))
        viewModelScope.launch {
            flowHandler(phoneInteractor.sendCode(clearPhone(phone), code), { authData ->
                checkCodeSendTrackEvent()
                checkUserRegister(authData)
            }) { e ->
                _screenState.postValue(ScreenState.Content(false))
                // The error body is parsed from the exception message; with no body or no message
                // inside it, the raw text is shown, which reads "null" for an exception without a
                // message.
                val body = e.message.toString().toErrorResponse()
                val message = body?.data?.error?.message ?: e.message.toString()
                if (null != body) {
                    // Highlight the entered code when the server rejects it as wrong
                    if (body.data?.error?.code == ERROR_CODE_WRONG_CODE) {
                        // The palette colour is preferred, and the literal is used only when the
                        // palette has no ACCENT2.
                        val color = themeRepository.findColor(ColorCodes.ACCENT2)
                        _textColor.postValue(color ?: "#FF3C41".parseColor())
                    }
                }
                // The snackbar and error tracking run on every failure, wrong code or not.
                dialogsManager.showMessageErrorSnackbar(message)
                trackErrorSendCode(message)
            }
        }
    }

    private fun checkUserRegister(data: AuthData) {
        // Tokens are saved only when both are present, yet the screen navigates up in either case.
        if (data.accessToken != null && data.refreshToken != null) {
            userSession.saveAuthorizationData(
                data.accessToken ?: "",
                data.refreshToken ?: "",
                false
            )
        }
        _screenEvents.postValue(ScreenEvent.NavigateUp(phone))
    }

    private fun checkCodeSendTrackEvent() {
        if (isSmsCode) {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_ENTER_CODE.value,
                MetricType.KEY_SUCCESSFUL_CODE_BY_SMS.value,
                "-"
            )
        } else {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_ENTER_CODE.value,
                MetricType.KEY_SUCCESSFUL_PHONE.value,
                "-"
            )
        }
    }

    /**
     * Sends the shown error text as the event value, split by the same SMS flag.
     */
    private fun trackErrorSendCode(text: String) {
        if (isSmsCode) {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_ENTER_CODE.value,
                MetricType.KEY_ERROR_SMS.value,
                text
            )
        } else {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_ENTER_CODE.value,
                MetricType.KEY_ERROR_FLASHCALL.value,
                text
            )
        }
    }

    /**
     * Each tick shows the value in seconds, so 9000 becomes 00:09, and hides the resend button. On
     * finish the button shows, with textChange true only after a first resend.
     */
    private fun startCountDownResendCodePossibility() {
        // This runs again on every resend, so the current countdown is aborted before being set up
        // again for fifteen seconds at one-second ticks.
        timer.abort()
        timer.init(
            duration = Timer.FIFTEEN_SECONDS,
            interval = Timer.ONE_SECOND,
            onTimerFinish = {
                _screenState.postValue(ScreenState.ButtonVisibility(true, !inputChange))
            },
            onTick = {
                _refreshTime.postValue("00:${(it / 1000).toString().padStart(2, '0')}")
                _screenState.postValue(ScreenState.ButtonVisibility(false, true))
            }
        )
        timer.start()
    }

    /**
     * Puts the given code into the field as it is, with none of the length check that
     * onCodeChanged applies.
     */
    fun substituteCode(code: String) {
        _setCode.postValue(code)
    }

    override fun onCleared() {
        // Stops the countdown so its callbacks no longer post after the ViewModel is cleared.
        timer.abort()
    }

    companion object {
        /**
         * Server error code that sendCode's failure path compares against.
         */
        private const val ERROR_CODE_WRONG_CODE = 312
    }
}
