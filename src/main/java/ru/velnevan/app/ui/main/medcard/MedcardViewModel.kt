/*
 * Loads one medical card, either by a given id or by picking it from the full list, and publishes
 * it through LiveData for a view to observe. When the card is not locked, its consultations are
 * also loaded and published as screen state. The loaded card's id is stored and reused by the
 * later photo upload, deletion and consultation requests, so those depend on a successful load
 * first. Each server call runs in viewModelScope and reports through flowHandler callbacks, and
 * successful changes emit on the interactor's shared change flow. Taps on consultation widgets
 * become navigation events, and opening filled results also sends an analytics event.
 */
package ru.velnevan.app.ui.main.medcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.photo_picker.PhotoPicker
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationParam
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.ConsultationItemWidget

class MedcardViewModel(
    private val medcardId: Long? = null,
    private val medcardInteractor: MedcardInteractor,
    private val photoPicker: PhotoPicker,
    private val dialogsManager: DialogsManager,
    private val userInteractor: UserInteractor,
    internal val medcardToPresModelMapper: MedcardToPresModelMapper,
    private val consultationToPresModelMapper: ConsultationToPresModelMapper,
) : ViewModel()
{
    /**
     * Настоящий id, берется с сервера.
     * Если в параметры передали medcardId, то будет равен ему
     * Иначе подгружается список medcard и возьмется id medcard с relationship id 1
     * */
    private var realMedcardId: Long = 0

    /**
     * Starts as Loading and is later replaced by Medcard, Content or Error, so a failure in either
     * the card or the consultations request ends in Error.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screeEvent: LiveData<ScreenEvent> = _screenEvent

    private val _refreshPhoto = MutableLiveData<File>()
    val refreshPhoto: LiveData<File> = _refreshPhoto

    /**
     * Stays false unless a loaded card has lock set; nothing here sets it back to false.
     */
    private val _setLockConsultationsViewVisibility = MutableLiveData(false)
    val setLockConsultationsViewVisibility: LiveData<Boolean> = _setLockConsultationsViewVisibility

    /**
     * Raised before the photo upload and the deletion, and lowered in both the success and error
     * branches of each.
     */
    private val _setFullScreenLoaderVisibility = MutableLiveData(false)
    val setFullScreenLoaderVisibility: LiveData<Boolean> = _setFullScreenLoaderVisibility

    // наполняется в  func loadConsultations
    private val consultationList: MutableList<Consultation> = mutableListOf()

    init
    {
        // The card request starts as soon as the ViewModel is created, and the analytics event is
        // sent once per instance.
        loadMedcardFromServer()

        AnalyticalService.trackEvent(MetricType.MEDICAL_CARD.value)
    }

    fun changePhoto() {
        photoPicker.pickPhoto {
            // The picked file is posted for display before the upload starts, so the view shows
            // the new photo even if the upload later fails.
            _refreshPhoto.postValue(it)
            loadNewPhotoToServer(photo = it)
        }
    }


    /**
     * Public so the view can retry after Error; each call repeats the whole chain and may load
     * consultations again.
     */
    fun loadMedcardFromServer() {
        viewModelScope.launch {
            // Если дан medcardId > 0, то будет загружен по заданному id
            // Иначе загрузится список medcard - будем использовать self medcard
            generateLoadMedcardMethod()
                .map { medcard ->
                    realMedcardId = medcard.id
                    // realMedcardId is set here, before the success callback runs, so the
                    // consultations request launched from onSuccess already sees the real id.
                    medcardToPresModelMapper.map(medcard)
                }
                .flowHandler(
                    onSuccess = {
                        if (it.lock) _setLockConsultationsViewVisibility.postValue(
                            it.lock
                        )
                        else loadConsultations()

                        _screenState.postValue(ScreenState.Medcard(it, true, it.editable))
                    },
                    onError = {
                        _screenState.postValue(ScreenState.Error)
                    }
                )
        }
    }

    /**
     * For example, medcardId 42 loads card 42 directly, while null, 0 or -5 fall back to the list.
     * In the list case, first throws NoSuchElementException inside the flow when no card has
     * relationship id 1, and the earliest match wins when several do.
     */
    private fun generateLoadMedcardMethod(): Flow<Medcard> =
        if (
            medcardId != null && medcardId > 0
        )
            medcardInteractor.getMedcard(medcardId)
        else
            medcardInteractor.getMedcards().map { medcardList ->
                medcardList.first { it.relationship.id == 1L }
            }

    /**
     * The full-screen loader is hidden on success and on error; on error the snackbar is also
     * shown.
     */
    fun deleteMedcard() {
        // On success the change is broadcast and Close is sent; on error the screen stays open.
        _setFullScreenLoaderVisibility.postValue(true)
        viewModelScope.launch {
            // Targets the card from the last successful load through realMedcardId.
            medcardInteractor.deleteMedcard(realMedcardId)
                .flowHandler(
                    onSuccess = {
                        _setFullScreenLoaderVisibility.postValue(false)
                        updateStateMedcard()
                        _screenEvent.postValue(ScreenEvent.Close)
                    },
                    onError = {
                        _setFullScreenLoaderVisibility.postValue(false)
                        dialogsManager.showThrowableSnackbar(it)
                    }
                )
        }
    }

    private fun loadNewPhotoToServer(
        photo: File
    ) {
        _setFullScreenLoaderVisibility.postValue(true)
        viewModelScope.launch {
            // On success the change flow is notified so observers can reload, while this screen
            // already shows the local file.
            medcardInteractor.changePhoto(
                medcardId = realMedcardId,
                newPhoto = photo)
                .flowHandler(
                    onSuccess = {
                        updateStateMedcard()
                        _setFullScreenLoaderVisibility.postValue(false)

                    },
                    onError = {
                        _setFullScreenLoaderVisibility.postValue(false)
                        dialogsManager.showThrowableSnackbar(it)
                    })
        }
    }

    // уведомляем информацию об изменении
    private fun updateStateMedcard() {
        // emit is a suspending call on the shared flow, so it runs in its own coroutine and the
        // caller does not wait for it.
        viewModelScope.launch {
            medcardInteractor.onMedcardChangedMutableSharedFlow.emit(Unit)
        }
    }

    private fun loadConsultations() {
        viewModelScope.launch {
            // Requests filled consultations for the real id and sorts them newest first by slot
            // date and start time, so on the same date 10:00 comes before 09:00.
            userInteractor.getConsultations(
                type = ConsultationParam.PARAM_FILLED,
                medcardId = realMedcardId
            )
                .map { list ->
                    list.sortedByDescending {
                        // для сортировки берется обе даты - datetime
                        it.slotDate.toLocalDateTime(it.slotTimeFrom)
                    }
                }
                .flowHandler(
                    onSuccess = {
                        consultationList.clear()
                        consultationList.addAll(it)

                        _screenState.postValue(ScreenState.Content(mapData(it)))
                    },
                    onError = {
                        _screenState.postValue(ScreenState.Error)
                    }
                )
        }
    }

    private fun mapData(
        consultationList: List<Consultation>
    ): List<WidgetItem> {
        val widgetList = mutableListOf<WidgetItem>()

        // isLast is true only for the final index, so with three consultations only index 2 hides
        // its divider; an empty list yields no widgets.
        consultationList.forEachIndexed { index, consultation ->
            val consultationPresModel = consultationToPresModelMapper
                .map(
                    from = consultation,
                    isLast = index == consultationList.size -1 // скрывается самый последний divider
                )
                .apply {
                    // The click handler captures the consultation object, so routing uses the type
                    // and status it had when loaded.
                    onClick = {
                        checkStatusConsultation(consultation)
                    }
                }

            widgetList.add(ConsultationItemWidget(consultationPresModel))
        }

        return widgetList
    }

    private fun checkStatusConsultation(consultation: Consultation) {
        // Type is checked before status, so a filled laboratory consultation opens the laboratory
        // screen, not the results.
        if (consultation.type == ConsultationType.LABORATORY)
            _screenEvent.postValue(ScreenEvent.Laboratory(consultation.id))
        else
            when (consultation.status) {
                // Only filled non-laboratory consultations open results and send analytics; every
                // other status opens details.
                ConsultationStatus.FILLED -> openConsultationResults(consultation.id)
                else -> _screenEvent.postValue(ScreenEvent.ConsultationDetails(consultation.id))
            }
    }

    private fun openConsultationResults(consultationId: Long) {
        // Looks the id up in the list replaced on each successful consultations load; if it is
        // absent, the event key is null.
        val filteredConsultation = consultationList.firstOrNull { it.id == consultationId }

        AnalyticalService.trackEvent(
            eventName = MetricType.CONSULTATION_OVERVIEW.value,
            eventKey = filteredConsultation?.typeEvent(),
            eventContent = consultationId.toString()
        )

        _screenEvent.postValue(ScreenEvent.ConsultationResult(consultationId))
    }

    /**
     * Online and duty consultations share one label, and any type not listed becomes unknown.
     */
    private fun Consultation.typeEvent(): String =
        when (type) {
            ConsultationType.CONSULTATION, ConsultationType.DUTY_CONSULTATION -> "Online"
            ConsultationType.LABORATORY -> "Laboratory"
            ConsultationType.CLINIC -> "Clinic"
            else -> "unknown"
        }
}
