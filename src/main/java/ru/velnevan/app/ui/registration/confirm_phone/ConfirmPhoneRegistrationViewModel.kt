/*
 * Drives the phone-confirmation step of registration by exposing LiveData for the phone, the
 * entered code, the countdown text, the loader and the resend button. Creation shows the phone and
 * starts the resend countdown on the shared Timer, and each resend click restarts it. Once the
 * entered code reaches the fixed length, it is verified in viewModelScope, and the result either
 * closes the screen or opens an error dialog.
 */
package ru.velnevan.app.ui.registration.confirm_phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.StringCodes
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.utils.timer.Timer

class ConfirmPhoneRegistrationViewModel(
    private val phone: String,
    private val dialogsManager: DialogsManager,
    private val timer: Timer,
    private val phoneInteractor: PhoneInteractor
) : ViewModel() {

    companion object {
        /**
         * Only a code of exactly this length triggers verification; shorter or longer input is
         * ignored.
         */
        private const val CODE_LENGTH = 4
    }

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _refreshPhoneView = MutableLiveData("")
    val refreshPhoneView: LiveData<String> = _refreshPhoneView

    private val _refreshCode = MutableLiveData("")
    val refreshCode: LiveData<String> = _refreshCode

    private val _setRefreshTime = MutableLiveData("")
    val setRefreshTime: LiveData<String> = _setRefreshTime

    private val _setSendCodeLoaderVisibility = MutableLiveData(false)
    val setSendCodeLoaderVisibility: LiveData<Boolean> = _setSendCodeLoaderVisibility

    private val _setResendCodeButtonVisibility = MutableLiveData(false)
    val setResendCodeButtonVisibility: LiveData<Boolean> = _setResendCodeButtonVisibility


    fun onCodeChanged(newCode: String) {
        // This runs on every edit, so deleting and retyping the fourth digit sends a new request
        // each time.
        if (newCode.length == CODE_LENGTH) checkPinCode(newCode)
    }

    init {
        _refreshPhoneView.postValue(phone)
        startCountDownResendCodePossibility()
        _refreshCode.postValue("")
    }

    fun resendCodeClicked() {
        startCountDownResendCodePossibility()
    }

    private fun checkPinCode(code: String) {
        _setSendCodeLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(phoneInteractor.verifyPhone(phone = phone, code = code),
                { hasAuthorizedUser ->
                    _setSendCodeLoaderVisibility.postValue(false)
                    // Close is posted only on success; on failure the loader is hidden and the
                    // screen remains open.
                    _screenEvent.postValue(ScreenEvent.Close)
                },
                { error ->
                    _setSendCodeLoaderVisibility.postValue(false)
                    dialogsManager.showMessageErrorDialog(error, StringCodes.ERROR_REQUEST)
                })
        }
    }

    private fun startCountDownResendCodePossibility() {
        // Aborting first stops any countdown still running, so repeated resend clicks do not leave
        // two timers posting ticks.
        timer.abort()
        // Each tick hides the resend button and shows the tick value divided by 1000, padded to
        // two digits, so 9000 becomes 00:09; finishing shows the button again.
        timer.init(
            duration = Timer.FIFTEEN_SECONDS,
            interval = Timer.ONE_SECOND,
            onTimerFinish = { _setResendCodeButtonVisibility.postValue(true) },
            onTick = {
                _setRefreshTime.postValue("00:${(it / 1000).toString().padStart(2, '0')}")
                _setResendCodeButtonVisibility.postValue(false)
            }
        )
        timer.start()
    }

    override fun onCleared() {
        // Stops the shared timer so its callbacks no longer post after the view model is cleared.
        timer.abort()
    }
}
