/*
 * Drives a telecheckup research step screen: on creation it loads the step's info through the
 * interactor, keeps the latest value, and publishes a loading, content or error state through
 * LiveData. The kept info, together with the step status and last-step flag from the constructor,
 * decides whether the action button is shown, which translated label it gets, and whether a click
 * asks the view to choose a laboratory or to go on to the next step. File downloads go through the
 * download manager, and a failure to start one shows a notification. Results reach the view only
 * by observing LiveData fed with postValue.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map

import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.app.managers.StartDownloadFileException
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.TelecheckupResearchStepInfo
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class ResearchViewModel(
    private val stepId: Long,
    private val stepStatus: TelecheckupStatus,
    private val lastStep: Boolean,
    private val dialogsManager: DialogsManager,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val translationInteractor: TranslationInteractor,
    private val downloadFileManager: DownloadFileManager,
    private val telecheckupResearchStepInfoToPresModelMapper: TelecheckupResearchStepInfoToPresModelMapper
) : ViewModel() {

    /**
     * Set in the flow's map before onSuccess runs and null until the first emission;
     * showAnalysesDescription and onActionButtonClicked read it.
     */
    private var loadedResearchInfo: TelecheckupResearchStepInfo? = null

    /**
     * Starts in Loading so the view has a state before the first emission; loadContent then moves
     * it to Content or Error.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * One-off requests for the view; postValue keeps only the last value if several are posted
     * before the main thread handles them.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Carries this step's id when the user moves on.
     */
    private val _onNextClicked = MutableLiveData<Long>()
    val onNextClicked: LiveData<Long> = _onNextClicked

    private val _setActionButtonVisibility = MutableLiveData(false)
    val setActionButtonVisibility: LiveData<Boolean> = _setActionButtonVisibility

    private val _setActionButtonText = MutableLiveData("")
    val setActionButtonText: LiveData<String> = _setActionButtonText

    /**
     * Has no initial value, so observers receive nothing until a successful load posts false.
     */
    private val _setLoadContentLoaderVisibility = MutableLiveData<Boolean>()
    val setLoadContentLoaderVisibility: LiveData<Boolean> = _setLoadContentLoaderVisibility

    init {
        loadContent()
    }

    /**
     * Does nothing before content has loaded or when the step has no preparation text.
     */
    fun showAnalysesDescription() {
        loadedResearchInfo?.analysisPrepareInfo?.let {
            _screenEvent.postValue(ScreenEvent.Analyses(content = it))
        }
    }

    /**
     * The saved name joins name and extension, e.g. "report" and "pdf" give "report.pdf"; only
     * StartDownloadFileException is caught and turned into a notification.
     */
    fun downloadFile(file: ResearchPresModel.File) {
        try {
            downloadFileManager.startDownload(
                url = file.url,
                fileName = "${file.name}.${file.extension}"
            )
        } catch (e: StartDownloadFileException) {
            dialogsManager.showNotification(text = "Не удалось загрузить файл")
        }
    }

    /**
     * Same handling as the other overload, for a letter of guarantee.
     */
    fun downloadFile(file: ResearchPresModel.LetterOfGuarantee) {
        try {
            downloadFileManager.startDownload(
                url = file.url,
                fileName = "${file.name}.${file.extension}"
            )
        } catch (e: StartDownloadFileException) {
            dialogsManager.showNotification(text = "Не удалось загрузить файл")
        }
    }

    fun onActionButtonClicked() {
        // A current step with no laboratory, including before loading, when loadedResearchInfo is
        // null, sends the view to laboratory selection; every other case moves to the next step.
        if (stepStatus == TelecheckupStatus.CURRENT && loadedResearchInfo?.laboratory == null) {
            _screenEvent.postValue(ScreenEvent.Laboratory(stepId = stepId))
        } else {
            _onNextClicked.postValue(stepId)
        }
    }

    /**
     * Called once from init; it is public so the view can load again, for example after an Error
     * state.
     */
    fun loadContent() {
        viewModelScope.launch {
            // Keep the latest step info for the action button and analyses description
            val flow = telecheckupInteractor.getResearchStepInfo(stepId = stepId)
                .map {
                    loadedResearchInfo = it
                    return@map it
                }

            // flowHandler receives the mapped flow, so loadedResearchInfo is already updated when
            // onSuccess runs.
            flowHandler(
                scope = this,
                flow = flow,
                onSuccess = {
                    _screenState.postValue(
                        ScreenState.Content(
                            telecheckupResearchStepInfoToPresModelMapper.map(it)
                        )
                    )

                    _setActionButtonVisibility.postValue(
                        it.laboratory == null
                                || stepStatus == TelecheckupStatus.COMPLETE
                                && !lastStep
                    )

                    _setActionButtonText.postValue(
                        if (stepStatus == TelecheckupStatus.CURRENT && it.laboratory == null)
                            translationInteractor.findTranslationInCache("telecheckup.button.laboratory")
                        else
                            translationInteractor.findTranslationInCache("telecheckup.button.next")
                    )

                    _setLoadContentLoaderVisibility.postValue(false)
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }
}
