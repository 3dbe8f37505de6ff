/*
 * Loads the analysis groups when it is created and again on each retry. It maps the loaded groups
 * to list items and caches them, so search can filter the list without a new request. Screen state
 * is published through screenState, which starts as Loading, and taps on items are published
 * through screenEvent.
 */
package ru.velnevan.app.ui.groups_analyzes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.analyzes.groups_analyzes.GroupsAnalyzesItem

class GroupsAnalyzesViewModel(
    private val analyzesInteractor: AnalyzesInteractor,
    private val analysisGroupToPresModelMapper: AnalysisGroupToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Holds the unfiltered items from the last successful load; mapData replaces its contents and
     * search reads from it.
     */
    private var groupsAnalyzes: MutableList<GroupsAnalyzesItem> = mutableListOf()

    init {
        loadAnalysesGroup()
    }

    fun loadAnalysesGroup() {
        viewModelScope.launch {
            val analysesGroups = analyzesInteractor.getAnalyzesGroups()

            flowHandler(
                analysesGroups,
                { _screenState.postValue(ScreenState.Content(items = mapData(group = it))) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    fun changeSearchPhrase(text: String) {
        // Case-insensitive substring match on the title, so "blo" keeps "Blood tests", and an
        // empty phrase keeps every item.
        val list = groupsAnalyzes.filter { it.itemData.title.contains(text, ignoreCase = true) }
        _screenState.postValue(ScreenState.Content(items = list))
    }

    private fun mapData(group: List<AnalysisGroup>): List<GroupsAnalyzesItem> {
        groupsAnalyzes.clear()

        groupsAnalyzes.addAll(
            group.map { analysisGroup ->
                GroupsAnalyzesItem(itemData = analysisGroupToPresModelMapper.map(from = analysisGroup).apply {
                    // Clicking an item posts a Detail event that carries that item's model.
                    onClick = {
                        _screenEvent.postValue(ScreenEvent.Detail(item = it))
                    }
                })
            }
        )

        // Returns the cached list itself, so the Content state shares the list that the next load
        // clears and refills.
        return groupsAnalyzes
    }
}
