/*
 * Loads one expert's details when created and exposes them as a loading, content or error screen
 * state. A submit action requests an appointment and, on success, fires an event to open the chat.
 * Both requests run in viewModelScope and report through flowHandler, whose success and failure
 * callbacks post LiveData values.
 */
package ru.velnevan.app.ui.doctor_expert

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor

class DoctorExpertViewModel(
    private val specializationId: Long,
    private val expertId: Long,
    private val dialogsManager: DialogsManager,
    private val doctorsInteractor: DoctorsInteractor,
    private val doctorDetailsPresModelMapper: DoctorDetailsPresModelMapper
) : ViewModel() {

    /**
     * Состояние экрана: загрузка/ошибка/контент
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Событие перехода в чат после записи к эксперту
     */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Set inside the loading flow before each mapping; true for any non-zero review count.
     */
    var visibleRating = false

    /**
     * Видимость загрузки при нажатии на кнопку отправки запроса
     */
    private val _submitLoaderVisibility = MutableLiveData<Boolean>(false)
    val submitLoaderVisibility: LiveData<Boolean> = _submitLoaderVisibility

    /**
     * Отправка запроса на запись к эксперту
     */
    fun onSubmitClicked() {
        // The loader is shown before the request, and both callbacks hide it again.
        _submitLoaderVisibility.postValue(true)

        viewModelScope.launch {
            val response = doctorsInteractor.appointmentDoctorExpert(expertId)

            flowHandler(
                response,
                {
                    _submitLoaderVisibility.postValue(false)
                    _screenEvent.postValue(ScreenEvent.Chat)
                },
                {
                    _submitLoaderVisibility.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * Загрузка данных о враче
     */
    fun loadExpertFromServer() {
        viewModelScope.launch {
            val doctorFromServer = doctorsInteractor.getDoctorFromServer(
                expertId,
                specializationId,
            ).map {
                visibleRating = it.doctorReviewCount != 0
                doctorDetailsPresModelMapper.map(it)
            }
            // On success the mapped model becomes Content; on failure only the Error state is set,
            // with no snackbar.
            flowHandler(
                doctorFromServer,
                { _screenState.postValue(ScreenState.Content(it)) },
                {
                    // Calling loadExpertFromServer again retries, but the state is not reset to
                    // Loading first, so Error stays visible until the new result arrives.
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    init {
        // Loading starts here, so observers see Loading first and then Content or Error without
        // the view triggering anything.
        loadExpertFromServer()
    }
}
