/*
 * Runs the promo-code activation screen. Each edit starts a check through the interactor, and its
 * result sets the screen state and whether Next is enabled. Only a code that passed its latest
 * check is kept for sending. Pressing Next shows a loader and activates the kept code: success
 * posts a close event, and failure shows an error snackbar.
 */
package ru.velnevan.app.ui.activate_product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor

class ActivateProductViewModel(
    private val dialogsManager: DialogsManager,
    private val promoCodeInteractor: PromoCodeInteractor
) : ViewModel() {

    /**
     * Loading while a check runs, then Content(true or false) once that check succeeds or fails.
     */
    private val _screenState = MutableLiveData<ScreenState>()
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Set to true when Next is clicked; this view model never sets it back.
     */
    private val _setNextStepLoaderVisible = MutableLiveData(false)
    val setNextStepLoaderVisible: LiveData<Boolean> = _setNextStepLoaderVisible

    private val _setNextButtonEnabled = MutableLiveData(false)
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled

    /**
     * Holds the code only after its check returned true; a false result or an error resets it to
     * empty.
     */
    private var checkedActivationCode = ""
    /**
     * Kept so that the next edit can cancel this check before starting its own.
     */
    private var check: Job? = null


    init {
        AnalyticalService.trackEvent("Promo_code")
    }

    fun onPromoCodeChanged(newPromoCode: String) {
        // Each edit resets to Loading and disables Next until this code's check finishes, so a
        // stale accepted code can't be sent while a new one is pending; the previous code's check
        // is cancelled, so its result can't land after this one's.
        _screenState.value = ScreenState.Loading
        _setNextButtonEnabled.value = false
        check?.cancel()
        check = viewModelScope.launch {
            flowHandler(
                flow = promoCodeInteractor.checkPromoCode(newPromoCode),
                onSuccess = { state ->
                    checkedActivationCode = newPromoCode

                    AnalyticalService.trackEvent(
                        "Promocode_try",
                        state.toString(),
                        checkedActivationCode
                    )
                    if (!state) {
                        // This is cleared only after the analytics call, so a rejected code is
                        // still tracked with Promocode_try.
                        checkedActivationCode = ""
                    }
                    _screenState.postValue(ScreenState.Content(state))
                    _setNextButtonEnabled.postValue(state)
                },
                onError = {
                    checkedActivationCode = ""
                    _screenState.postValue(ScreenState.Content(false))
                    _setNextButtonEnabled.postValue(false)
                },
                scope = this
            )
        }
    }

    /**
     * Sends whatever checkedActivationCode holds when clicked, which is empty unless the latest
     * finished check accepted a code.
     */
    fun onNextButtonClicked() {
        _setNextStepLoaderVisible.postValue(true)
        sendPromoCodeAndLoadTheme(checkedActivationCode)
    }


    private fun sendPromoCodeAndLoadTheme(code: String) {

        // This job is not stored, so each click starts its own activation and none cancels
        // another.
        viewModelScope.launch {
            flowHandler(
                flow = promoCodeInteractor.activatePromoCode(code),
                onSuccess = { activate ->
                    AnalyticalService.trackEvent("Promocode_activation", "true", checkedActivationCode)
                    _screenEvent.postValue(ScreenEvent.CloseScreen)
                },
                onError = {
                    AnalyticalService.trackEvent("Promocode_activation", "false", checkedActivationCode)
                    dialogsManager.showMessageErrorSnackbar("Не удалось отправить промокод")
                },
                scope = this
            )
        }
    }
}
