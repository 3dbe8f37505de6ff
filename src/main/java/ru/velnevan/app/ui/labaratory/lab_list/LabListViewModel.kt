/*
 * Loads the laboratories for one telecheckup step as soon as the view model is created, keeps the
 * raw list and exposes screen state and one-shot events as LiveData. loadLabs turns each flow
 * emission into list widgets through mapData and posts them as Content, while any error is shown
 * as a snackbar. applyFilter reuses the stored list to filter by name, without reloading. Tapping
 * any widget posts a Detail event with that laboratory's id.
 */
package ru.velnevan.app.ui.labaratory.lab_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.Laboratory
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryItemWidget
import ru.velnevan.widgets.base.WidgetItem

class LabListViewModel(
    private val telecheckupStepId: Long,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val laboratoryToPresModelMapper: LaboratoryToPresModelMapper,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Starts as Loading so observers have a state before the first emission. Nothing here posts
     * Loading again.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState>
        get() = _screenState

    private val _screenEvent: MutableLiveData<ScreenEvent> = SingleLiveEvent()

    val screenEvent: LiveData<ScreenEvent>
        get() = _screenEvent

    /**
     * An empty phrase matches every name, because contains("") is true. So calling applyFilter("")
     * first is skipped by the equality check and the full list stays shown.
     */
    private var searchPhrase = ""

    private val loadedLabs = mutableListOf<Laboratory>()

    init {
        loadLabs()
    }

    private fun loadLabs() {
        viewModelScope.launch {
            // Keeps the unfiltered list so later filtering can work without reloading
            val loadLabsFlow = telecheckupInteractor.getLaboratoriesForTelecheckup(telecheckupStepId).map { value ->
                loadedLabs.clear()
                loadedLabs.addAll(value)
                mapData(value)
            }

            flowHandler(
                loadLabsFlow,
                onSuccess = { labsExpertWidgets ->
                    _screenState.postValue(ScreenState.Content(labsExpertWidgets))
                },
                onError = { throwable ->
                    dialogsManager.showThrowableSnackbar(throwable)
                }
            )
        }
    }

    private fun mapData(items: List<Laboratory>): List<WidgetItem> =
        items.map { from ->
            laboratoryToPresModelMapper.map(from).apply {
                // The callback's argument is passed straight into Detail, so the id comes from the
                // pres model that invokes onClick.
                onClick = {
                    _screenEvent.postValue(ScreenEvent.Detail(it))
                }
            }.let { LaboratoryItemWidget(it) }
        }


    fun applyFilter(filterPhrase: String) {
        // The same phrase sent again, such as a repeated text-change callback, returns here
        // without rebuilding widgets.
        if (this.searchPhrase == filterPhrase) return
        this.searchPhrase = filterPhrase
        refreshClinicViews()
    }

    private fun refreshClinicViews() {
        // loadedLabs is empty until the load flow emits, so filtering before then posts an empty
        // Content. For example, "lab" matches "CityLab" regardless of case.
        val filtered = loadedLabs.filter { filterLab ->
            filterLab.name.contains(searchPhrase, ignoreCase = true)
        }
        _screenState.postValue(ScreenState.Content(mapData(filtered)))
    }

}
