/*
 * Builds the popup's content once, at construction, from a laboratory read from the interactor's
 * cache, and exposes it as state plus one-shot events. State starts as Loading. If the cache has
 * the laboratory, the mapped model is wrapped in a single popup widget whose click callbacks post
 * SelectCard or CloseScreen events.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_popup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ru.velnevan.app.ui.lab_analyses.LaboratoryToPresModelMapper
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.analyzes.popup.PopupItemWidget
import ru.velnevan.widgets.base.WidgetItem

class LaboratoryInfoViewModel(
    private val selectedLaboratoryId: Long,
    private val analyzesInteractor: AnalyzesInteractor,
    private val laboratoryMapper: LaboratoryToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        loadInfo()
    }

    private fun loadInfo() {
        // When the cache returns null nothing is posted, so the state stays Loading.
        analyzesInteractor.getLaboratoryFromCache(selectedLaboratoryId)?.let { lab ->
            val list = mutableListOf<WidgetItem>()
            val model = laboratoryMapper.map(lab)
            model.onClick = { _screenEvent.postValue(ScreenEvent.SelectCard(it)) }
            model.onClickClose = { _screenEvent.postValue(ScreenEvent.CloseScreen) }
            list.add(PopupItemWidget(model))
            _screenState.postValue(ScreenState.Content(list))
        }


    }
}
