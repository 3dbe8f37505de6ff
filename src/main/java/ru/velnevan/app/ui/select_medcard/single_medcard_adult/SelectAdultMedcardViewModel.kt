/*
 * Loads the user's medcards, keeps those with relationship id 1, and publishes them to screenState
 * as clickable list widgets. At creation it first subscribes to the interactor's shared flow, so
 * every emission there reloads the list. Tapping an item asks the interactor to change the current
 * medcard, shows a loader meanwhile, reports the chosen id on success and shows a snackbar on
 * failure. showedMedcards is the list that loading fills and rendering reads.
 */
package ru.velnevan.app.ui.select_medcard.single_medcard_adult

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.medcard.MedcardItemWidget

class SelectAdultMedcardViewModel(
    private val medcardInteractor: MedcardInteractor,
    private val dialogsManager: DialogsManager,
    private val medcardsToPresModelMapper: MedcardsToPresModelMapper
): ViewModel() {
    /**
     * Starts as Loading; only loadedContent moves it to Content, and no error state is set here.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onMedcardChanged = MutableLiveData<Long>()
    val onMedcardChanged: LiveData<Long> = _onMedcardChanged

    private val _setChangeMedcardLoaderVisibility = MutableLiveData(false)
    val setChangeMedcardLoaderVisibility: LiveData<Boolean> = _setChangeMedcardLoaderVisibility

    /**
     * Cleared and refilled on every load, so a reload replaces the list rather than appending to
     * it.
     */
    private val showedMedcards = mutableListOf<Medcard>()

    init {
        subscribeOnMedcardCreated()
        loadedContent()
    }

    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                medcardInteractor.getMedcards()
                    .map { medcards ->
                        showedMedcards.clear()
                        // Keep only medcards whose relationship id is 1
                        showedMedcards.addAll(medcards.filter { it.relationship.id == 1L })
                        medcards
                    },
                {
                    // Ignores the emitted full list and maps showedMedcards, which the map step
                    // has already filled with the filtered subset.
                    _screenState.postValue(ScreenState.Content(mapData(showedMedcards)))
                }
            )
        }
    }

    private fun mapData(medcards: List<Medcard>): MutableList<WidgetItem> {
        val listItems = mutableListOf<WidgetItem>()
        medcards.forEachIndexed { index, medcard ->
            val medcardPresModel = medcardsToPresModelMapper.mapToMedcard(
                medcard,
                isLast = index == medcards.size - 1
            )

            // Routes the tap back into onMedcardSelected with the presentation model's id.
            medcardPresModel.onClick = {
                onMedcardSelected(it.id)
            }

            listItems.add(MedcardItemWidget(medcardPresModel))
        }
        return listItems
    }

    private fun onMedcardSelected(id: Long) {
        // Set before launching so the loader appears at once; onCompletion hides it whether the
        // change finishes normally or fails.
        _setChangeMedcardLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                medcardInteractor.changeCurrentMedcard(id)
                    .onCompletion { _setChangeMedcardLoaderVisibility.postValue(false) },
                {
                    _onMedcardChanged.postValue(id)
                },
                { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    private fun subscribeOnMedcardCreated() {
        viewModelScope.launch {
            flowHandler(
                medcardInteractor.onMedcardChangedMutableSharedFlow,
                {
                    // Each emission starts a full reload in a new coroutine.
                    loadedContent()
                }
            )
        }
    }
}
