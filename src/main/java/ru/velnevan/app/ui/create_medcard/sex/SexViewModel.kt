/*
 * Loads the gender list once on creation, caches it and gives it to the popup as drum rows through
 * screenState, then sets showContent to true. The popup reports the list index under the drum
 * centre. saveClicked turns that index into a Gender and posts it on onSexSelected.
 */
package ru.velnevan.app.ui.create_medcard.sex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Gender
import ru.velnevan.domain.interactor.sex.SexInteractor

class SexViewModel(
    private val sexInteractor: SexInteractor,
    private val sexToPresModelMapper: SexToPresModelMapper,
) : ViewModel() {
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onSexSelected = MutableLiveData<Gender>()
    val onSexSelected: LiveData<Gender> = _onSexSelected

    private val _showContent = MutableLiveData<Boolean>()
    val showContent: LiveData<Boolean> = _showContent

    private val genders = mutableListOf<Gender>()

    /**
     * This is an index into genders, not a drum position. It starts at 0 to match the popup's
     * initial scroll to drum position 1.
     */
    private var mSelectedPosition = 0

    init {
        loadSexFromServer()
    }

    fun onSexSelectionChanged(position: Int) {
        mSelectedPosition = position
    }

    fun saveClicked() {
        // Ignored if the list is still empty or the index is out of range, for example -1 when the
        // drum snaps to position 0.
        genders.getOrNull(mSelectedPosition)?.let { _onSexSelected.postValue(it) }
    }

    private fun loadSexFromServer() {
        viewModelScope.launch {
            val sexDtoFlow = sexInteractor.getGenderList()
            val sexPresFlow = sexDtoFlow.map {
                // Each emission replaces the cache before mapping, so genders and the displayed
                // rows keep the same order and size.
                genders.clear()
                genders.addAll(it)
                sexToPresModelMapper.map(it)
            }

            flowHandler(sexPresFlow) {
                // Content fills the drum, and showContent true swaps the loader for the list in
                // the popup.
                _screenState.postValue(ScreenState.Content(it))
                _showContent.postValue(true)
            }
        }
    }
}
