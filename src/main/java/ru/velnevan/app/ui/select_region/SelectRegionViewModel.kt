/*
 * Loads regions once on creation and publishes them as Loading and then Content screen state. The
 * raw regions are kept for lookup, and their mapped items are shown. The last position reported by
 * the view picks the region that Save emits through onRegionSelected.
 */
package ru.velnevan.app.ui.select_region

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.domain.interactor.region.RegionInteractor

class SelectRegionViewModel(
    private val regionInteractor: RegionInteractor,
    private val regionsToPresModelMapper: RegionsToPresModelMapper
) : ViewModel() {

    /**
     * Defaults to 0, so Save with no selection change emits the first region once loaded.
     */
    private var mSelectedPosition = 0

    /**
     * Stays Loading until the success callback posts Content.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onRegionSelected = MutableLiveData<Region>()
    val onRegionSelected: LiveData<Region> = _onRegionSelected

    /**
     * Holds unmapped regions in the same order as the displayed items, so one position indexes
     * both.
     */
    private val regionsList = mutableListOf<Region>()

    init {
        loadRegionsFromServer()
    }


    /**
     * Only records the position; nothing is emitted until saveClicked.
     */
    fun onRegionSelectionChanged(position: Int) {
        mSelectedPosition = position
    }

    fun saveClicked() {
        // Ignored if Save is clicked before the list loads or the position is outside the list.
        regionsList.getOrNull(mSelectedPosition)?.let { _onRegionSelected.postValue(it) }
    }

    private fun loadRegionsFromServer() {
        viewModelScope.launch {

            flowHandler(
                scope = this, flow = regionInteractor
                    .getRegions()
                    .map {
                        // Cleared before refilling, so a later emission replaces the list instead
                        // of adding duplicates.
                        regionsList.clear()
                        regionsList.addAll(it)

                        it.map {
                            regionsToPresModelMapper.map(it)
                        }
                    }, onSuccess = {
                    _screenState.postValue(ScreenState.Content(it))
                }
            )
        }
    }
}
