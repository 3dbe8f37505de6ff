/*
 * Loads medcards from the interactor, turns them into list widgets and publishes the result as
 * screen state. The init block subscribes to the interactor's change flow and starts the first
 * load, and every change signal triggers another load. Each loaded list is saved in memory and
 * then mapped in order, with the final item flagged as last. A click on any widget posts a one-off
 * event carrying that card's id.
 */
package ru.velnevan.app.ui.main.medcards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.medcard.MedcardItemWidget

class MedcardsViewModel(
    private val medcardInteractor: MedcardInteractor,
    private val medcardToPresModelMapper: MedcardToPresModelMapper
) : ViewModel() {

    /**
     * Starts as Loading, so observers see it until the first load finishes; afterwards it is set
     * only through postValue from coroutines.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Cleared and refilled on every emission of the medcards flow, so it holds only the latest
     * list.
     */
    private val loadedMedcard = mutableListOf<Medcard>()

    /**
     * The subscription is launched before the first load; both coroutines run in viewModelScope
     * and are cancelled when the ViewModel is cleared.
     */
    init {
        subscribeOnMedcardChanged()

        loadMedcards()
    }

    private fun subscribeOnMedcardChanged() {
        viewModelScope.launch {

            flowHandler(
                flow = medcardInteractor.onMedcardChangedMutableSharedFlow,
                onSuccess = { loadMedcards() },
            )
        }
    }

    /**
     * Each call starts a separate collection: mapped lists become Content and errors become Error.
     */
    fun loadMedcards() {
        viewModelScope.launch {
            val flow = medcardInteractor.getMedcards()
                .map { medcards ->
                    // Keep the latest medcards before mapping them to widgets
                    loadedMedcard.clear()
                    loadedMedcard.addAll(medcards)
                    mapData(
                        medcards = medcards,
                    )
                }
            flowHandler(
                flow = flow,
                onSuccess = { _screenState.postValue(ScreenState.Content(it)) },
                onError = { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    private fun mapData(medcards: List<Medcard>): List<WidgetItem> = medcards
        .mapIndexed { index, medcard ->
            val lastItem = index == medcards.size - 1
            val model = medcardToPresModelMapper.map(
                from = medcard,
                isLast = lastItem
            ).apply {
                // The handler reads the id from its argument and posts it as ScreenEvent.Medcard.
                onClick = {
                    _screenEvent.postValue(ScreenEvent.Medcard(it.id))
                }
            }
            MedcardItemWidget(itemData = model)
        }
}
