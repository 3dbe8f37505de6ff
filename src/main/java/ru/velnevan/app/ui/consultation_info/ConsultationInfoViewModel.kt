/*
 * Loads one consultation's details by order id as soon as the view model is created and exposes
 * them as screen state. The interactor's flow is mapped to a presentation model, and a success
 * replaces Loading with Content. The error callback only shows a snackbar, so the state stays at
 * Loading.
 */
package ru.velnevan.app.ui.consultation_info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.user.UserInteractor

class ConsultationInfoViewModel(
    private val orderId: Long,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
    private val doctorToPresModelMapper: DoctorToPresModelMapper
) : ViewModel() {

    /**
     * Starts as Loading so observers get a value before the request finishes.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        // Runs from init, so every new view model instance requests the data again.
        loadConsultation()
    }

    private fun loadConsultation() {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.getConsultationDetails(orderId)
                    .map { doctorToPresModelMapper.map(it) },
                onSuccess = {
                    _screenState.postValue(ScreenState.Content(it))
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }
}
