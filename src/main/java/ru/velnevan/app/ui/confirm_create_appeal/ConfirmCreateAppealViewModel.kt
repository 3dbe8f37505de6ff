/*
 * Loads the order details of an appeal for the given confirmHandling, maps them into a
 * presentation model and publishes them as screen state; it also sends the doctor request when the
 * user confirms. Loading starts from init, and a load failure only shows a snackbar.
 * startConsultation saves the current state, shows Loading and launches the request. Success opens
 * the chat menu and closes screens back to MainScreen, while failure puts the saved state back.
 * Both requests run in viewModelScope, so they are cancelled when the view model is cleared.
 */
package ru.velnevan.app.ui.confirm_create_appeal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu

class ConfirmCreateAppealViewModel(
    private val confirmHandling: ConfirmHandling,
    private val assistantInteractor: AssistantInteractor,
    private val mainScreenContentService: MainScreenNavigateManager,
    private val screensManager: ScreensManager,
    private val dialogsManager: DialogsManager,
    private val orderInfoAppealPresModelMapper: OrderInfoAppealPresModelMapper,
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Holds the state captured by startConsultation so the failure path can restore it; it stays
     * null until the first call.
     */
    private var stateBeforeRequest: ScreenState? = null

    init {
        // Runs as soon as the view model is created, so the screen starts in Loading until the
        // first result arrives.
        loadOrderInfo()
    }

    fun startConsultation() {
        // This must be read before Loading is posted, otherwise the saved state could itself be
        // Loading and a failed request would leave the screen stuck on it.
        stateBeforeRequest = _screenState.value
        _screenState.postValue(ScreenState.Loading)
        confirmConsultation()
    }

    private fun confirmConsultation() {
        viewModelScope.launch {
            val flow = assistantInteractor.createDoctorRequest(confirmHandling = confirmHandling)
            // On failure a snackbar is shown and the state from before the request is restored,
            // so the user can try again.
            flowHandler(flow, { showChat() }) {
                stateBeforeRequest?.let { state -> _screenState.postValue(state) }
                dialogsManager.showThrowableSnackbar(it)
            }
        }
    }

    private fun loadOrderInfo() {
        viewModelScope.launch {
            val flow = assistantInteractor.getConfirmHandlerInfo(confirmHandling = confirmHandling)
                .map { orderInfoAppealPresModelMapper.map(it) }
            // A failed load leaves the state untouched, so on first load the screen stays on
            // Loading behind the snackbar.
            flowHandler(flow, { _screenState.postValue(ScreenState.Content(it)) }) {
                dialogsManager.showThrowableSnackbar(it)
            }
        }
    }

    private fun showChat() {
        // Switches the main menu to chat before closing the stacked screens down to MainScreen.
        mainScreenContentService.openMenu(Menu.CHAT, true)
        screensManager.closeUntil(MainScreen::class.java)
    }
}
