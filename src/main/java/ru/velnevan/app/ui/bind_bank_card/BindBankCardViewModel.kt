/*
 * Requests the card binding data as soon as it is created and publishes its redirect URL as
 * Content. It then checks every URL the WebView starts to load. When the URL's path equals
 * backUrlPath, it may ask the interactor to check the added card, tracks a successful input event
 * and emits CloseScreen. Check results also go into the interactor's shared flow.
 */
package ru.velnevan.app.ui.bind_bank_card

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.bank.BankInteractor

class BindBankCardViewModel(
    private val bankCardsInteractor: BankInteractor,
    private val dialogsManager: DialogsManager,
) : ViewModel() {

    /**
     * Starts in Loading, so the screen shows the full-screen loader until the request finishes.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents: LiveData<ScreenEvent> = _screenEvents.asLiveData()

    // Path the bank page redirects to once the card has been bound
    private val backUrlPath = "/api/vi/yandex-money/payed"
    /**
     * Set from the binding data, with null read as false; if the return page starts before the
     * data arrives, it is still false.
     */
    private var checkCard = false

    init {
        loadedDataContent()
    }

    /**
     * Only the path is compared, so any host or query string matches, but a trailing slash does
     * not. Each non-matching page is tracked as a false input event.
     */
    fun onNewPageStartLoad(url: String) {
        if (checkIsBankCardBound(url)) {
            if (checkCard) {
                bankCardsInteractor.getBankCardsCheckAdd()
            }
            AnalyticalService.trackEvent(MetricType.PROFILE_CARD_INPUT.value, true.toString(), "")
            _screenEvents.value = ScreenEvent.CloseScreen
        } else {
            AnalyticalService.trackEvent(MetricType.PROFILE_CARD_INPUT.value, false.toString(), "")
        }
    }

    private fun loadedDataContent() {
        viewModelScope.launch {
            val flow = bankCardsInteractor.getBankCardsBind()
            // A failure is shown and closes the screen, so the user can start again from the list.
            flowHandler(flow, { data ->
                checkCard = data.checkAddBandCard ?: false
                // postValue hands the state to the main thread for observers.
                _screenState.postValue(ScreenState.Content(url = data.redirect))
            }) {
                dialogsManager.showThrowableSnackbar(it)
                _screenEvents.value = ScreenEvent.CloseScreen
            }
        }
    }

    /**
     * Every successful check also emits its result, so the shared flow receives false for each
     * ordinary page; a thrown exception returns false without emitting.
     */
    private fun checkIsBankCardBound(url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            val isEqual = uri.path == backUrlPath
            sendUpdateBankCardView(isEqual)
            isEqual
        } catch (e: Exception) {
            false
        }
    }

    fun sendUpdateBankCardView(value: Boolean) {
        viewModelScope.launch {
            bankCardsInteractor.onBankCardAddedMutableSharedFlow.emit(value)
        }
    }
}
