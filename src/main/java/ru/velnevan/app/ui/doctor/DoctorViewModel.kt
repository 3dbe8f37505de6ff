/*
 * Drives the doctor profile screen. On creation it pulls the doctor's details and the appointment
 * options from two flows, combines them into one presentation model, and publishes Loading,
 * Content or Error, plus the like state and the visibility of the online and clinic cards, through
 * LiveData. The like toggle updates the screen first and then calls favorite add or remove.
 * mCurrentDoctorLikeStatus is shared by loading and toggling, and each load emission overwrites it
 * with the server's isFavorite.
 */
package ru.velnevan.app.ui.doctor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor

class DoctorViewModel(
    private val doctorData: DoctorScreenData,
    private val doctorsInteractor: DoctorsInteractor,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val favoriteInteractor: FavoriteInteractor,
    private val dialogsManager: DialogsManager,
    private val doctorToPresModelMapper: DoctorToPresModelMapper,
) : ViewModel() {

    /**
     * Starts as Loading so observers can show progress before the first load result arrives.
     */
    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _likeStatus = MutableLiveData<Boolean>(false)
    val likeStatus: LiveData<Boolean> = _likeStatus

    /**
     * Holds the current like state. changeLikeStatus toggles it, and each combined load emission
     * replaces it, so the last writer wins.
     */
    private var mCurrentDoctorLikeStatus = false

    private val _cardOnline = MutableLiveData(false)
    val cardOnline: LiveData<Boolean> = _cardOnline

    private val _cardClinic = MutableLiveData(false)
    val cardClinic: LiveData<Boolean> = _cardClinic

    /**
     * The first load starts as soon as the view model is created, so the screen does not need to
     * call it.
     */
    init {
        loadDoctorInfo()
    }

    fun changeLikeStatus() {
        // Optimistic flip: the new state is posted before the request. For example, false becomes
        // true, true is posted, and favoriteDoctorAdd is then called.
        mCurrentDoctorLikeStatus = !mCurrentDoctorLikeStatus
        _likeStatus.postValue(mCurrentDoctorLikeStatus)
        viewModelScope.launch {
            // On success the same flag value is posted again. On error only a snackbar is shown
            // through dialogsManager.
            flowHandler(
                getLikeMethod(doctorData.doctorId, mCurrentDoctorLikeStatus),
                onSuccess = {
                    _likeStatus.postValue(mCurrentDoctorLikeStatus)
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    /**
     * Public, so it can be called again after init.
     */
    fun loadDoctorInfo() {
        viewModelScope.launch {
            // combine waits until both flows have emitted. It then re-runs the lambda whenever
            // either flow emits, so each later update re-maps the model and resets the like state.
            flowHandler(
                doctorsInteractor.getDoctorFromServer(doctorData.doctorId).combine(
                    generateAppointmentTypesSource(),
                ) { doctorDetails, doctorAppointmentInfo ->
                    mCurrentDoctorLikeStatus = doctorDetails.isFavorite
                    // Posted inside the transform, so the like state reaches the UI before
                    // onSuccess posts the content.
                    _likeStatus.postValue(mCurrentDoctorLikeStatus)
                    doctorToPresModelMapper.map(doctorDetails, doctorData.specializationId, doctorAppointmentInfo)
                },
                onSuccess = {
                    _screenState.postValue(ScreenState.Content(it))
                    _cardOnline.postValue(doctorData.showSignUp && it.onlineAppointment != null)
                    _cardClinic.postValue(doctorData.showSignUp && it.clinicAppointment.isNotEmpty())
                },
                onError = { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    // если задан шаг телечекапа, данные для записи берём из телечекапа, иначе — из докторов
    private fun generateAppointmentTypesSource(): Flow<List<DoctorInfo>> {
        // The doctors branch passes clinicId. The telecheckup branch passes the step id instead
        // and no clinicId.
        return if (doctorData.telecheckupStepId == null) {
            doctorsInteractor
                .getDoctorAppointmentInfo(
                    doctorData.doctorId,
                    doctorData.specializationId,
                    doctorData.appointmentTypeId,
                    doctorData.clinicId
                )
        } else {
            telecheckupInteractor
                .loadDoctorInfoForTelecheckup(
                    doctorData.doctorId,
                    doctorData.specializationId,
                    doctorData.telecheckupStepId,
                    doctorData.appointmentTypeId
                )
        }
    }

    /**
     * Called with the already toggled flag, so it requests the new desired state: true adds the
     * doctor to favorites, false removes it.
     */
    private fun getLikeMethod(doctorId: Long, like: Boolean) = if(like) {
        favoriteInteractor.favoriteDoctorAdd(doctorId)
    } else {
        favoriteInteractor.favoriteDoctorDel(doctorId)
    }
}
