/*
 * Runs one questionnaire step of a telecheckup flow. On construction it sets the action button's
 * visibility and translated label from the step's status and whether it is last, then loads the
 * step's questionnaire. Each loaded questionnaire is cached in data and pushed to the view through
 * LiveData: description text, form visibility, and a Content state of form items. The action
 * button reads that cache, so its choice between a web survey and the in-app form depends on a
 * load having emitted.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.TelecheckupQuestion
import ru.velnevan.data.api.network.models.TelecheckupQuestionaire
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.views.telecheckup_form_builder.FormItem

class QuestionnaireViewModel(
    private val stepId: Long,
    private val stepStatus: TelecheckupStatus,
    private val lastStep: Boolean,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val translationInteractor: TranslationInteractor,
    private val telecheckupQuestionToPresModelMapper: TelecheckupQuestionToPresModelMapper
) : ViewModel() {

    /**
     * Starts as Loading and becomes Error on failure. It becomes Content only when the question
     * list is non-empty; an empty list leaves it unchanged.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Receives stepId when the button is pressed on a step that is not CURRENT.
     */
    private val _onNextClicked = MutableLiveData<Long>()
    val onNextClicked: LiveData<Long> = _onNextClicked

    private val _setActionButtonVisibility = MutableLiveData<Boolean>(false)
    val setActionButtonVisibility: LiveData<Boolean> = _setActionButtonVisibility

    private val _setActionButtonText = MutableLiveData<String>("")
    val setActionButtonText: LiveData<String> = _setActionButtonText

    private val _setFormVisible = MutableLiveData<Boolean>(false)
    val setFormVisible: LiveData<Boolean> = _setFormVisible

    /**
     * Has no initial value and is only ever set to false, when the load flow completes.
     */
    private val _setContentLoaderVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val setContentLoaderVisibility: LiveData<Boolean> = _setContentLoaderVisibility

    private val _setTextDescription = MutableLiveData<String>("")
    val setTextDescription: LiveData<String> = _setTextDescription

    init {
        // Hidden only for a last step that is COMPLETE; for example, lastStep with CURRENT still
        // shows it.
        _setActionButtonVisibility.postValue(
            !(lastStep && listOf(TelecheckupStatus.COMPLETE).contains(stepStatus))
        )
        // CURRENT gets the questionnaire label because its button opens the survey; every other
        // status gets the next label and posts onNextClicked.
        val buttonText =
            when (stepStatus) {
                TelecheckupStatus.CURRENT ->
                    translationInteractor.findTranslationInCache("telecheckup.button.questionnaire")

                else ->
                    translationInteractor.findTranslationInCache("telecheckup.button.next")
            }
        _setActionButtonText.postValue(buttonText)
        loadQuestionnaire()
    }

    /**
     * Null until the first emission of a load; read by onActionButtonClicked.
     */
    private var data: TelecheckupQuestionaire? = null

    fun onActionButtonClicked() {
        if (stepStatus == TelecheckupStatus.CURRENT) {
            // Prefers the survey URL. Null data or an empty URL falls back to the in-app form for
            // this stepId.
            if (!data?.surveyUrl.isNullOrEmpty()) {
                _screenEvent.postValue(
                    ScreenEvent.WebView(data?.surveyUrl ?: "", data?.surveyFinishUrl)
                )
            } else {
                _screenEvent.postValue(ScreenEvent.TelecheckupForm(stepId))
            }
        } else {
            _onNextClicked.postValue(stepId)
        }
    }


    /**
     * The interactor's emit is a suspend call, so it runs in viewModelScope.
     */
    fun finishQuestionnaireWebView() {
        viewModelScope.launch {
            telecheckupInteractor.onStepSharedFlow.emit(Unit)
        }
    }

    /**
     * Called from init; each call starts a new collection and does not reset screenState to
     * Loading.
     */
    fun loadQuestionnaire() {
        viewModelScope.launch {
            flowHandler(
                telecheckupInteractor.getQuestionnaireStepInfoV2(stepId = stepId)
                    .map {
                        // Caches each emission before onSuccess sees it, so the button acts on the
                        // latest questionnaire.
                        data = it
                        it
                    }
                    .onCompletion {
                        // Runs on success, error or cancellation, so the loader is hidden in every
                        // case.
                        _setContentLoaderVisibility.postValue(false)
                    },
                onSuccess = {
                    _setTextDescription.postValue(
                        it.description ?: translationInteractor.findTranslationInCache(
                            "telecheckup.questionnaire.hint"
                        )
                    )
                    if (it.questions.isNotEmpty()) {
                        // CURRENT keeps the form hidden, since its button opens the survey or form
                        // screen instead; other statuses show it.
                        _setFormVisible.postValue(
                            if (stepStatus == TelecheckupStatus.CURRENT) {
                                false
                            } else true
                        )
                        _screenState.postValue(
                            ScreenState.Content(
                                mapData(it.questions)
                            )
                        )
                    } else {
                        _setFormVisible.postValue(false)
                    }
                }, onError = {
                    _screenState.postValue(ScreenState.Error)
                })

        }
    }


    /**
     * Drops questions with no answer options, and any the mapper turns into null.
     */
    private fun mapData(items: List<TelecheckupQuestion>): List<FormItem> = items
        .filter { it.answerList.isNotEmpty() }
        .mapNotNull {
            telecheckupQuestionToPresModelMapper.map(it)
        }
}
