/*
 * Loads the user's medcards, keeps those that fit the reception type and age group, and exposes
 * them as screen state for a medcard selection popup. Init first subscribes to the interactor's
 * medcard-changed flow and then starts the first load. Each emission of that flow reloads the list
 * unless a selection is in progress. After a load, showContent either selects the preset medcardId
 * at once or posts Content built by the mapper. Selecting calls changeCurrentMedcard and reports
 * the id, or an error, through LiveData.
 */
package ru.velnevan.app.ui.select_medcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor

class SelectMedcardViewModel(
    private val createButtonSubTitle: String?,
    private val ageGroup: SelectMedcardPopup.AgeGroup?,
    private val receptionType: Boolean,
    private val medcardId: Long? = null,
    private val medcardInteractor: MedcardInteractor,
    private val dialogsManager: DialogsManager,
    private val medcardsToPresModelMapper: MedcardsToPresModelMapper,
) : ViewModel() {

    /**
     * Written by onMedcardSelected and read by subscribeOnMedcardCreated to decide whether a
     * change event should trigger a reload.
     */
    private var visibleLoader: Boolean = false

    private val _screenState: MutableLiveData<ScreenState> =
        MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState>
        get() = _screenState

    private val _onMedcardChanged: MutableLiveData<Long> = MutableLiveData<Long>()
    val onMedcardChanged: LiveData<Long>
        get() = _onMedcardChanged

    private val _setChangeMedcardLoaderVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val setChangeMedcardLoaderVisibility: LiveData<Boolean>
        get() = _setChangeMedcardLoaderVisibility

    /**
     * Cleared and refilled on every emission of getMedcards, and read by showContent.
     */
    private val showedMedcards: MutableList<Medcard> = mutableListOf()

    init {
        subscribeOnMedcardCreated()

        loadedContent()
    }

    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                flow = medcardInteractor.getMedcards().map {
                    showedMedcards.clear()
                    // Keep only the medcards that fit the reception type and the age group
                    showedMedcards.addAll(
                        it.filter { medcard ->
                            if (receptionType && medcard.isAdult) {
                                // For example, with receptionType true an adult card passes only
                                // if its relationship id is 1. With receptionType true and
                                // ageGroup CHILD, a child card passes in the next branch. With
                                // receptionType false and ageGroup null, every card passes.
                                medcard.relationship.id == 1L
                            } else if (receptionType && ageGroup == SelectMedcardPopup.AgeGroup.CHILD) {
                                medcard.relationship.id == 1L || !medcard.isAdult
                            } else {
                                when (ageGroup) {
                                    SelectMedcardPopup.AgeGroup.CHILD -> {
                                        !medcard.isAdult
                                    }
                                    SelectMedcardPopup.AgeGroup.ADULT -> {
                                        medcard.isAdult
                                    }
                                    else -> {
                                        true
                                    }
                                }
                            }

                        }
                    )
                    // Passes the unfiltered list downstream; the filtered result is kept only in
                    // showedMedcards.
                    it
                },
                onSuccess = { showContent() },
                onError = { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    private fun showContent() {
        medcardId?.let { box ->
            showedMedcards.find { it.id == box }?.let {
                // A medcardId of 0 is never auto-selected, even if a card with that id is in the
                // list, so the list is shown instead.
                if (box != 0L) {
                    // For example, with medcardId 5 present in the list, the change starts here
                    // and no Content is posted, so screenState stays Loading.
                    onMedcardSelected(box)
                    return
                }
            }
        }

        _screenState.postValue(
            ScreenState.Content(
                items = medcardsToPresModelMapper.map(showedMedcards, createButtonSubTitle)
            )
        )
    }

    fun onMedcardSelected(id: Long) {
        // This flag stays true unless the change fails, so later medcard-changed events no longer
        // trigger a reload.
        visibleLoader = true
        _setChangeMedcardLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                flow = medcardInteractor.changeCurrentMedcard(id),
                onSuccess = { _onMedcardChanged.postValue(id) },
                onError = {
                    visibleLoader = false
                    _setChangeMedcardLoaderVisibility.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun subscribeOnMedcardCreated() {
        viewModelScope.launch {
            // Each emission calls loadedContent, which launches a new collection of getMedcards.
            flowHandler(
                flow = medcardInteractor.onMedcardChangedMutableSharedFlow,
                onSuccess = {
                    if (!visibleLoader) loadedContent()
                }
            )
        }
    }
}
