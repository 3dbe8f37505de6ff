/*
 * Collects a four-digit PIN one digit at a time and posts a list of filled or empty dot flags as
 * screen state after each change. When the fourth digit arrives, the PIN goes to the pin code
 * manager, the session is marked authorized and state returns to Loading. It then combines three
 * data flows to store chat and shop availability on the session before posting a NextStep event.
 * Failures are shown as a snackbar.
 */
package ru.velnevan.app.ui.pin.create

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.coroutine.io
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.managers.pin_code.PinCodeManager

class CreatePinCodeViewModel(
    private val pinCodeManager: PinCodeManager,
    private val resalesInteractor: ResalesInteractor,
    private val assistantInteractor: AssistantInteractor,
    private val shopInteractor: ShopInteractor,
    private val dialogsManager: DialogsManager,
    private val userSession: UserSession,
) : ViewModel() {

    companion object {
        private const val PIN_CODE_LENGTH = 4
    }

    /**
     * Starts as Loading, but init at once posts Content with every dot empty.
     */
    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _screenEvent: MutableLiveData<ScreenEvent> = MutableLiveData()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Digits entered so far, kept as a string; its length drives both the dots and when creation
     * fires.
     */
    private var pinCode = ""

    init {
        refreshDots()
    }

    /**
     * The second check runs after the append, so the digit that completes the PIN triggers
     * creation in the same call.
     */
    fun onNumberInput(number: Int) {
        if (pinCode.length < PIN_CODE_LENGTH) {
            pinCode += number
            refreshDots()
        }

        if (pinCode.length == PIN_CODE_LENGTH) {
            pinCodeManager.createPinCode(pinCode)
            userSession.saveUserAuthorized()
            // Both refreshDots and this line use postValue, so if both land before the main thread
            // runs, observers see only Loading.
            _screenState.postValue(ScreenState.Loading)
            loadedData()
        }
    }

    /**
     * Emits on the session's login flow inside io first; combine then waits until each of the
     * three sources has emitted once before its lambda runs, and the banners value is ignored.
     */
    private fun loadedData() {
        viewModelScope.launch {
            io {
                userSession.onUserLoggedMutableSharedFlow.emit(Unit)
            }
            val updateFlow = combine(
                resalesInteractor.getResalesBanners(),
                assistantInteractor.getIsChatAssistantAvailable(),
                shopInteractor.getIsShopAvailable()
            ) { _, isChatAssistantAvailable, isShopAvailable ->
                userSession.isChatAvailable = isChatAssistantAvailable.allowed
                userSession.isShopAvailable = isShopAvailable.shopIsShow
            }
            // Success posts NextStep; the error path only shows a snackbar and leaves the state at
            // Loading.
            flowHandler(this, updateFlow, { _screenEvent.postValue(ScreenEvent.NextStep) }) {
                dialogsManager.showThrowableSnackbar(it)
            }
        }
    }

    /**
     * Drops the last digit; an empty PIN is left unchanged.
     */
    fun onDeleteClicked() {
        if (pinCode.isNotEmpty()) {
            pinCode = pinCode.substring(0, pinCode.length - 1)
            refreshDots()
        }
    }

    /**
     * Maps each of the four positions to whether a digit sits there: with "12" the list is [true,
     * true, false, false].
     */
    private fun refreshDots() {
        _screenState.postValue(
            ScreenState.Content(
                items = IntArray(PIN_CODE_LENGTH).mapIndexed { index, _ ->
                    index < pinCode.length
                }
            )
        )
    }
}
