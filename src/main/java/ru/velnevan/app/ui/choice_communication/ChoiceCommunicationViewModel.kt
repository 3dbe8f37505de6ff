/*
 * Drives a screen where the user picks how to be contacted about an order. On creation it loads
 * the communication options, turns each into a clickable widget item and publishes them as
 * Content. A click remembers that option's type and enables the confirm button. postChoice then
 * sends the remembered type for orderId: on success it posts ScreenEvent.Main, and on failure it
 * hides the loader and shows a snackbar. Analytics record either a confirm with the chosen type
 * or, when the view model is cleared, an exit.
 */
package ru.velnevan.app.ui.choice_communication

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
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.domain.interactor.communication.CommunicationInteractor
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.choice_communication.CommunicationItem
import ru.velnevan.widgets.choice_communication.CommunicationPresModel

class ChoiceCommunicationViewModel(
    private val orderId: Long,
    private val communicationInteractor: CommunicationInteractor,
    private val dialogsManager: DialogsManager,
    private val refreshId: RefreshId,
    private val choiceMapper: ChoiceMapper
    ) : ViewModel() {

    /**
     * Starts as Loading and changes only when a list arrives; a load failure shows a snackbar but
     * leaves the state at Loading.
     */
    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setButtonEnable = MutableLiveData(false)
    val setButtonEnable: LiveData<Boolean> = _setButtonEnable

    private val _setLoaderVisibility = MutableLiveData(false)
    val setLoaderVisibility: LiveData<Boolean> = _setLoaderVisibility

    /**
     * Holds the type of the most recently clicked item; while it is null, postChoice sends no
     * request.
     */
    private var choiceId: CommunicationType? = null

    // Tracked as an exit in onCleared unless a choice was confirmed
    private var isExitScreen = true

    init {
        loadedContent()
    }

    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                communicationInteractor.getCommunication()
                    .map { mapWidget(it) },
                { _screenState.postValue(ScreenState.Content(it)) },
                { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    /**
     * The index passed to the mapper is the item's position in the list, so the third
     * communication gets index 2.
     */
    fun mapWidget(items: List<Communication>): List<WidgetItem> {
        return ArrayList<WidgetItem>().apply {
            items.forEachIndexed() { index, communication ->
                add(CommunicationItem(choiceMapper.map(communication,index).apply {
                    // Each click sets choiceId, replacing any earlier choice. A null id skips
                    // refreshId but still records the type and enables the button.
                    onClick = {
                        it.id?.let { id -> refreshId.refreshId(id) }
                        choiceId = it.type
                        _setButtonEnable.postValue(true)
                    }
                }))
            }
        }
    }

    fun postChoice() {
        _setLoaderVisibility.postValue(true)
        isExitScreen = false
        // The confirm event is tracked before the null check, with "-" as its value when nothing
        // was selected.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_SELECT_COMMUNICATION.value,
            MetricType.KEY_CONFIRM.value,
            choiceId?.value ?: "-"
        )
        choiceId?.let {
            viewModelScope.launch {
                flowHandler(
                    communicationInteractor.postCommunication(orderId,it),
                    { _screenEvent.postValue(ScreenEvent.Main) },
                    {
                        // On failure the loader is hidden and choiceId is kept, so another
                        // postChoice can retry the request. On success the loader stays visible.
                        _setLoaderVisibility.postValue(false)
                        dialogsManager.showThrowableSnackbar(it)
                    }
                )
            }
        }
    }

    override fun onCleared() {
        // After postChoice has run, isExitScreen is false, so no exit event is tracked here even
        // if the request failed.
        if (isExitScreen) AnalyticalService.trackEvent(
            MetricType.SCREEN_SELECT_COMMUNICATION.value,
            MetricType.KEY_EXIT.value,
            "-"
        )
        super.onCleared()
    }
}
