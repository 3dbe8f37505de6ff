/*
 * Fetches relationships when the view model is created, keeps those whose sex equals codeSex, and
 * publishes them as mapped items through screenState. The position reported by
 * onRegionSelectionChanged indexes the same filtered list that saveClicked reads, so the emitted
 * Relationship matches the displayed row at that position.
 */
package ru.velnevan.app.ui.select_relationships

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Relationship
import ru.velnevan.domain.interactor.relationships.RelationshipsInteractor

class SelectRelationshipsViewModel(
    private val codeSex: String?,
    private val relationshipsInteractor: RelationshipsInteractor,
    private val relationshipsToPresModelMapper: RelationshipsToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onRelationshipSelected = MutableLiveData<Relationship>()
    val onRelationshipSelected: LiveData<Relationship> = _onRelationshipSelected

    /**
     * Starts at 0, so saving without changing the selection emits the first filtered relationship.
     */
    private var mSelectedPosition = 0
    private val relationshipsList: MutableList<Relationship> = mutableListOf()

    init {
        loadRelationshipsFromServer()
    }

    fun onRegionSelectionChanged(position: Int) {
        mSelectedPosition = position
    }

    fun saveClicked() {
        // Ignored if clicked before loading finishes or when the filter left the
        // list empty.
        relationshipsList.getOrNull(mSelectedPosition)?.let { _onRelationshipSelected.postValue(it) }
    }

    private fun loadRelationshipsFromServer() {
        viewModelScope.launch {
            flowHandler(
                relationshipsInteractor.getRelationships().map { list ->
                    // Keep only the relationships matching the requested sex
                    relationshipsList.apply {
                        // Clearing first makes each emission replace the list instead of appending
                        // to it.
                        clear()
                        // Kotlin == on nullable values means a null codeSex keeps only
                        // relationships whose sex is also null.
                        addAll(list.filter { it.sex == codeSex })
                    }
                    relationshipsToPresModelMapper.map(relationshipsList)
                }
            ) { list ->
                _screenState.postValue(ScreenState.Content(list))
            }
        }
    }
}
