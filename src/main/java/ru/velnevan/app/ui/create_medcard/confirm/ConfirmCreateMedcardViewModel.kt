/*
 * Holds the state of the confirmation screen for the one card given at construction. That card is
 * mapped once to a presentation model and posted as Content. createMedcard sends it through the
 * interactor. On success it notifies card-change subscribers and posts CloseScreen for the popup,
 * and a failure is shown as a snackbar.
 */
package ru.velnevan.app.ui.create_medcard.confirm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor

class ConfirmCreateMedcardViewModel(
    private val medcard: CreateMedcard,
    private val medcardInteractor: MedcardInteractor,
    private val dialogsManager: DialogsManager,
    createMedcardDataToPresModelMapper: CreateMedcardDataToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setCreateMedcardLoaderVisibility = MutableLiveData<Boolean>()
    val setCreateMedcardLoaderVisibility: LiveData<Boolean> = _setCreateMedcardLoaderVisibility

    init {
        // Начальное состояние
        _screenState.postValue(
            ScreenState.Content(
                createMedcardDataToPresModelMapper.map(medcard)
            )
        )
    }

    /**
     * Обработчик создания нового медкарда
     */
    fun createMedcard() {
        viewModelScope.launch {
            // The success lambda ignores the Boolean it receives, so any result value leads to the
            // notification and CloseScreen, while the error lambda only hands the exception to the
            // snackbar.
            flowHandler(medcardInteractor.createMedcard(medcard),
                { _: Boolean ->
                    createMedcardSuccess()
                    _screenEvent.postValue(ScreenEvent.CloseScreen)
                },
                { exception ->
                    dialogsManager.showThrowableSnackbar(exception)
                })
        }
    }

    /**
     * Обработчик успешного создания анкеты пациента
     */
    private fun createMedcardSuccess() {
        // The emit runs in its own coroutine, so a suspending emit on the shared flow does not
        // hold back the CloseScreen post that follows this call.
        viewModelScope.launch {
            medcardInteractor.onMedcardChangedMutableSharedFlow.emit(Unit)
        }
    }
}
