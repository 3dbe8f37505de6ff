/*
 * Loads the user's medcards, drops those whose relationship id is 1, turns the rest into medcard
 * list widgets and publishes them as screen state, which is Loading from the moment the view model
 * is built. Tapping a widget posts that card's id through onMedcardSelected. showedMedcards holds
 * the filtered cards from the latest emission.
 */
package ru.velnevan.app.ui.select_medcard.select_child

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.ui.select_medcard.MedcardsToPresModelMapper
import ru.velnevan.app.ui.select_medcard.single_medcard_adult.ScreenState
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.medcard.MedcardItemWidget

class SelectChildMedcardViewModel(
        private val medcardInteractor: MedcardInteractor,
        private val medcardsToPresModelMapper: MedcardsToPresModelMapper,
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onMedcardSelected = MutableLiveData<Long>()
    val onMedcardSelected: LiveData<Long> = _onMedcardSelected
    private val showedMedcards: MutableList<Medcard> = mutableListOf()

    init {
        loadedContent()
    }

    private fun mapData(medcards: List<Medcard>): List<@JvmWildcard WidgetItem> {
        val listItems = mutableListOf<WidgetItem>()

        // isLast is true only for the final index: with three cards, only index 2 gets it.
        medcards.forEachIndexed { index, medcard ->
            val model = medcardsToPresModelMapper.mapToMedcard(medcard, index == medcards.size - 1).apply {
                // postValue can be called off the main thread, but taps posted in quick succession
                // may reach observers as only the last id.
                onClick = {
                    _onMedcardSelected.postValue(it.id)
                }
            }
            listItems.add(MedcardItemWidget(model))
        }

        return listItems
    }

    private fun loadedContent() {
        viewModelScope.launch {
            val medcards = medcardInteractor.getMedcards()
                .map { medcards ->
                    showedMedcards.clear()
                    showedMedcards.addAll(medcards.filter { it.relationship.id != 1L }) //исключить собственную карту пользователя
                    return@map mapData(showedMedcards)
                }

            flowHandler(medcards,
                    onSuccess = {
                        _screenState.postValue(ScreenState.Content(it))
                    }
            )
        }
    }
}
