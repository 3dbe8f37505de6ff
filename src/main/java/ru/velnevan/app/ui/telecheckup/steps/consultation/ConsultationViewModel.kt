/*
 * Drives the consultation step screen, starting a load as soon as it is created.
 * ConsultationsStepInfoFlow stores the raw step info in telecheckupConsultationsStepInfo before
 * emitting mapped items. The success lambda then publishes Content along with the action button's
 * visibility and text, and the error lambda publishes Error. The button's visibility, label and
 * click action all use the same active-consultation test, so the button's label matches what a
 * click does.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.TelecheckupConsultationsStepInfo
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class ConsultationViewModel(
    private val stepId: Long,
    private val stepStatus: TelecheckupStatus,
    private val lastStep: Boolean,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val translationInteractor: TranslationInteractor,
    internal val telecheckupConsultationsStepInfoToPresModelMapper: TelecheckupConsultationsStepInfoToPresModelMapper
) : ViewModel() {

    /**
     * Null until the first emission, so every read here uses safe calls.
     */
    var telecheckupConsultationsStepInfo: TelecheckupConsultationsStepInfo? = null

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _onNextClicked = MutableLiveData<Long>()
    val onNextClicked: LiveData<Long> = _onNextClicked

    private val _setActionButtonVisibility = MutableLiveData(false)
    val setActionButtonVisibility: LiveData<Boolean> = _setActionButtonVisibility

    private val _setActionButtonText = MutableLiveData("")
    val setActionButtonText: LiveData<String> = _setActionButtonText

    private val _setContentLoaderVisibility = MutableLiveData<Boolean>()
    val setContentLoaderVisibility: LiveData<Boolean> = _setContentLoaderVisibility

    init {
        loadInfo()
    }

    fun showConsultationInfo(id: Long) {
        // Posts nothing while the info or its list is null; with a list present, first expects a
        // consultation with this id.
        telecheckupConsultationsStepInfo?.consultation?.first { it.id == id }
            ?.let { _screenEvent.postValue(ScreenEvent.ConsultationInfo(it)) }
    }

    fun onActionButtonClicked() {
        // Active means any consultation not CANCELED or COMPLETED_UNSUCCESSFULLY; an empty or null
        // list gives false.
        val isActiveConsultation =
            telecheckupConsultationsStepInfo?.consultation?.find { it.status !in listOf(ConsultationStatus.CANCELED, ConsultationStatus.COMPLETED_UNSUCCESSFULLY) } != null

        // Example: on a CURRENT step whose only consultation is CANCELED, doctor search opens; on
        // a COMPLETE step, stepId goes to onNextClicked.
        if (stepStatus == TelecheckupStatus.CURRENT && !isActiveConsultation) {
            _screenEvent.postValue(ScreenEvent.SearchDoctors(stepId))
        } else {
            _onNextClicked.postValue(stepId)
        }
    }

    /**
     * Each call launches a new collection in viewModelScope; init makes the first call.
     */
    fun loadInfo() {
        viewModelScope.launch {
            flowHandler(
                ConsultationsStepInfoFlow(
                    telecheckupInteractor.getConsultationsStepInfo(stepId),
                    this@ConsultationViewModel
                ),
                {
                    _screenState.postValue(ScreenState.Content(it))
                    // Runs after the flow has stored the info, so visibility reflects the loaded
                    // data.
                    _setActionButtonVisibility.postValue(isActionButtonVisible())

                    val isActiveConsultation =
                        telecheckupConsultationsStepInfo?.consultation?.find { it.status !in listOf(ConsultationStatus.CANCELED, ConsultationStatus.COMPLETED_UNSUCCESSFULLY) } != null
                    // Same branch as onActionButtonClicked, so the label matches the action a
                    // click performs.
                    val buttonText = if (stepStatus == TelecheckupStatus.CURRENT && !isActiveConsultation) {
                        translationInteractor.findTranslationInCache("telecheckup.button.doctor")
                    } else {
                        translationInteractor.findTranslationInCache("telecheckup.button.next")
                    }

                    _setActionButtonText.postValue(buttonText)
                    // The loader is hidden only here; the error lambda posts Error and leaves
                    // loader visibility unchanged.
                    _setContentLoaderVisibility.postValue(false)
                },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    private fun isActionButtonVisible(): Boolean {
        val isActiveConsultation =
            telecheckupConsultationsStepInfo?.consultation?.find { it.status !in listOf(ConsultationStatus.CANCELED, ConsultationStatus.COMPLETED_UNSUCCESSFULLY) } != null

        // A missing info or missing isCanChooseDoctor counts as allowed, leaving the decision to
        // the step status.
        return if (telecheckupConsultationsStepInfo?.isCanChooseDoctor ?: true) {
            when (stepStatus) {
                // COMPLETE shows the button unless this is the last step; CURRENT shows it only
                // with no active consultation; any other status hides it.
                TelecheckupStatus.COMPLETE ->
                    if (lastStep) false else true
                TelecheckupStatus.CURRENT -> if (!isActiveConsultation) true else false
                else -> false
            }
        } else {
            false
        }
    }
}
