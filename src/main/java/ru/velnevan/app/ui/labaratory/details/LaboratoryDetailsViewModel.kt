/*
 * Drives the laboratory details screen. On creation it collects the interactor's laboratory list,
 * picks the requested laboratory, maps it and publishes it as content. Confirming sends the step
 * id and the shown laboratory id to the interactor. On success it signals the step flow, hides the
 * selection loader and fires a one-shot event, while errors go to a snackbar. The id picked during
 * loading is kept in a shared field, so confirmation targets the laboratory actually displayed.
 */
package ru.velnevan.app.ui.labaratory.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor

class LaboratoryDetailsViewModel(
    private val laboratoryId: Long,
    private val telecheckupStepId: Long,
    private val dialogsManager: DialogsManager,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val laboratoryToPresModelMapper: LaboratoryToPresModelMapper
) : ViewModel() {

    /**
     * Starts in Loading so observers show a loader until the first list emission is mapped.
     */
    private val _screenState: MutableLiveData<ScreenState> =
        MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onLaboratorySelected: MutableLiveData<Unit> = MutableLiveData()
    val onLaboratorySelected: LiveData<Unit> = _onLaboratorySelected

    private val _setSelectLaboratoryLoaderVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val setSelectLaboratoryLoaderVisibility: LiveData<Boolean> =
        _setSelectLaboratoryLoaderVisibility

    /**
     * Written inside the flow mapping and read by confirmSelectLaboratory, hence volatile; until
     * loading finishes it holds the requested id.
     */
    @Volatile
    private var shownLaboratoryId: Long = laboratoryId

    init {
        loadedContent()
    }

    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(
                telecheckupInteractor.laboratoriesList().map { value ->
                    // Falls back to the first laboratory when the requested id is not in the list
                    val currentLab = value.find { it.id == laboratoryId } ?: value.first()
                    shownLaboratoryId = currentLab.id
                    val currentPresModel = laboratoryToPresModelMapper.map(currentLab)
                    currentPresModel
                },
                onSuccess = {
                    _screenState.postValue(
                        ScreenState.Content(it)
                    )
                }
            )
        }
    }

    fun confirmSelectLaboratory() {
        viewModelScope.launch {
            flowHandler(
                telecheckupInteractor.selectLaboratory(telecheckupStepId, shownLaboratoryId),
                {
                    // Emits in its own coroutine, so the loader and event updates below never wait
                    // on the shared flow.
                    updateStapesCheckup()
                    _setSelectLaboratoryLoaderVisibility.postValue(false)
                    _onLaboratorySelected.postValue(Unit)
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun updateStapesCheckup() {
        viewModelScope.launch {
            telecheckupInteractor.onStepSharedFlow.emit(Unit)
        }
    }
}
