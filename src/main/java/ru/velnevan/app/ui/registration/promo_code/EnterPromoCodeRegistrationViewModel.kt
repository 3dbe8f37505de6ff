/*
 * Drives the promo-code registration screen. Each text change launches a check of the code, and
 * the result sets the screen state, the next button and the remembered code. Clicking next
 * activates that remembered code. Then an authorized session, or else the returned registration
 * flow, picks which ScreenEvent is posted for navigation. All state starts as Content(false) with
 * the button disabled and the loader hidden.
 */
package ru.velnevan.app.ui.registration.promo_code

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.RegistrationFlow
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.utils.logD

class EnterPromoCodeRegistrationViewModel(
    private val dialogsManager: DialogsManager,
    private val userSession: UserSession,
    private val showSupportPhonesService: ShowSupportPhonesService,
    private val promoCodeInteractor: PromoCodeInteractor
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Content(false))
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setNextStepLoaderVisible = MutableLiveData(false)
    val setNextStepLoaderVisible: LiveData<Boolean> = _setNextStepLoaderVisible
    private val _setNextButtonEnabled = MutableLiveData(false)
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled


    /**
     * Holds the last code the check accepted. It is reset to empty after a rejected or failed
     * check, and it is the value the next click sends.
     */
    private var checkedActivationCode: String = ""

    init {
        checkedActivationCode = ""
        _screenState.value = ScreenState.Content(false)
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    fun onPromoCodeChanged(newPromoCode: String) {
        // Loading is shown and the button is disabled until the check answers, so the button
        // cannot be pressed while a check is pending.
        _screenState.value = ScreenState.Loading
        _setNextButtonEnabled.value = false
        viewModelScope.launch {
            val flow = promoCodeInteractor.checkPromoCode(newPromoCode)
            flowHandler(
                this,
                flow,
                onSuccess = {
                    checkedActivationCode = newPromoCode
                    if (!it) {
                        // A rejected code is not kept: a check returning false leaves the stored
                        // code empty and the screen at Content(false).
                        checkedActivationCode = ""
                    }
                    _screenState.value = ScreenState.Content(it)
                    _setNextButtonEnabled.value = it
                },
                onError = {
                    checkedActivationCode = ""
                    _screenState.value = ScreenState.Content(false)
                    _setNextButtonEnabled.value = false
                }
            )
        }
    }

    fun onNextButtonClicked() {
        _setNextStepLoaderVisible.value = true
        // Sends the remembered accepted code, not whatever text is currently typed.
        sendPromoCodeAndLoadTheme(checkedActivationCode)
    }

    private fun sendPromoCodeAndLoadTheme(code: String) {
        viewModelScope.launch {
            val flow = promoCodeInteractor.activatePromoCode(code)
            // On success, the activation result's registration flow goes to navigation; on error,
            // only a snackbar is shown.
            flowHandler(
                this,
                flow,
                onSuccess = {
                    showNextScreen(it.flow)
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * An authorized session always goes to the PIN code step, whatever the flow. Otherwise both
     * ESIA flows lead to Esia and the phone-only flow leads to ProfileCheck. A null or any other
     * flow only logs and posts no event.
     */
    private fun showNextScreen(flow: RegistrationFlow?) {
        if (userSession.isAuthorized) {
            _screenEvent.postValue(ScreenEvent.PinCode)
        } else {
            when (flow) {
                RegistrationFlow.FRANCHISE_ESIA,
                RegistrationFlow.FRANCHISE_ESIA_PHONE ->
                    _screenEvent.postValue(ScreenEvent.Esia)

                RegistrationFlow.FRANCHISE_PHONE ->
                    _screenEvent.postValue(ScreenEvent.ProfileCheck)

                else -> {
                    logD("Registration flow unknow: $flow")
                }
            }
        }
    }
}
