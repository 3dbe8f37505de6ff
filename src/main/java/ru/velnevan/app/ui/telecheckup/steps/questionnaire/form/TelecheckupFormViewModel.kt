/*
 * Loads the questionnaire for one step as soon as it is created and publishes it to the screen
 * through LiveData, and later sends the user's answers for that same step. Both requests are
 * interactor flows passed to flowHandler with a success callback and a callback that shows any
 * throwable as a snackbar. A successful send notifies the interactor's step flow and then asks the
 * screen to close.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.TelecheckupAnswer
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor

class TelecheckupFormViewModel(
    private val stepId: Long,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val dialogsManager: DialogsManager,
    internal val telecheckupQuestionToPresModelMapper: TelecheckupQuestionToPresModelMapper,
) : ViewModel() {

    /**
     * Starts as Loading and changes only once, to Content, when the form loads; a failed load
     * leaves it at Loading.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    internal val _setSendLoaderVisibility = MutableLiveData(false)
    val setSendLoaderVisibility: LiveData<Boolean> = _setSendLoaderVisibility

    /**
     * Has no initial value, and loadForm only ever posts false to it.
     */
    internal val _setLoadContentLoaderVisibility = MutableLiveData<Boolean>()
    val setLoadContentLoaderVisibility: LiveData<Boolean> = _setLoadContentLoaderVisibility

    /**
     * Starts the load during construction, so observers see Content without calling anything.
     */
    init {
        loadForm()
    }

    /**
     * The send loader is shown before the coroutine starts, and onCompletion hides it whether the
     * flow succeeds or throws.
     */
    fun sendAnswers(answers: List<TelecheckupAnswer>) {
        _setSendLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                telecheckupInteractor
                    .sendAnswers(stepId, answers)
                    .onCompletion { _setSendLoaderVisibility.postValue(false) },
                {
                    // Runs in its own coroutine, so a suspending emit does not hold back the
                    // CloseScreen event posted next.
                    sendNextStep()
                    _screenEvent.postValue(ScreenEvent.CloseScreen)
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun sendNextStep() {
        viewModelScope.launch {
            telecheckupInteractor.onStepSharedFlow.emit(Unit)
        }
    }

    /**
     * Questions the mapper returns null for are dropped, so Content may hold fewer items than the
     * step has questions.
     */
    private fun loadForm() {
        viewModelScope.launch {
            flowHandler(
                telecheckupInteractor
                    .getQuestionnaireStepInfo(stepId)
                    .map { questions ->
                        // Questions of unknown types are skipped
                        questions.mapNotNull { question ->
                            telecheckupQuestionToPresModelMapper.map(question)
                        }
                    }
                    .onCompletion { _setLoadContentLoaderVisibility.postValue(false) },
                {
                    _screenState.postValue(ScreenState.Content(items = it))
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }
}
