/*
 * Loads analysis laboratories through the interactor, caches them, and exposes them as widget
 * items through screen state LiveData. Loading starts on init; showFiltered re-maps the cache by
 * address text, and a widget click posts a Detail event with the laboratory id.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.ui.lab_analyses.LaboratoryToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryItemWidget
import ru.velnevan.widgets.base.WidgetItem

class LaboratoryListViewModel(
    private val analyzesInteractor: AnalyzesInteractor,
    private val laboratoryMapper: LaboratoryToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Cache of the last successful response; showFiltered filters this instead of reloading.
     */
    private val laboratories = mutableListOf<AnalysisLaboratory>()

    /**
     * While true, loadLaboratories starts a request; it turns false once a response arrives, so
     * later calls do nothing until an error resets it.
     */
    private var setRefresh = true

    init {
        loadLaboratories()
    }

    fun loadLaboratories() {
        if (setRefresh) {
            viewModelScope.launch {
                flowHandler(
                    analyzesInteractor.getAnalyzesLaboratoriesMap().map { response ->
                        laboratories.clear()
                        laboratories.addAll(response)
                        setRefresh = false
                        mapWidgets(laboratories)
                    },
                    { list ->
                        _screenState.postValue(ScreenState.Content(list))
                    },
                    {
                        // Re-enabling the guard lets a later loadLaboratories call retry after a
                        // failure.
                        setRefresh = true
                        _screenState.postValue(ScreenState.Error)
                    }
                )
            }
        }
    }

    private fun mapWidgets(list: List<AnalysisLaboratory>): List<WidgetItem> {
        val laboratoryWidgetList: MutableList<WidgetItem> = mutableListOf()
        list.forEach {
            val laboratoryPresModel = laboratoryMapper.map(it)
            // Each click posts a Detail event with the id given to onClick.
            laboratoryPresModel.onClick = { id ->
                _screenEvent.postValue(ScreenEvent.Detail(id))
            }
            val widget = LaboratoryItemWidget(laboratoryPresModel)
            laboratoryWidgetList.add(widget)
        }
        // Checks the cache, not the argument: an empty cache yields an empty list.
        if (laboratories.isEmpty()) {
            return mutableListOf()
        }
        return laboratoryWidgetList
    }

    fun showFiltered(text: String) {
        // Case-insensitive substring match on address; a null address counts as empty, so it
        // matches only empty text, and empty text keeps every laboratory.
        val list = laboratories.filter { it ->
            (it.address ?: "").contains(text, true)
        }
        _screenState.postValue(ScreenState.Content(mapWidgets(list)))
    }
}
