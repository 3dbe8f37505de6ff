/*
 * Backs the questionnaire start screen. On creation it reads a comma-separated symptom list from
 * the translation cache and publishes it as chip labels. startQuestionnaire sends the typed text
 * to the symptom checker while a loader flag is shown. A successful answer is emitted on the
 * interactor's shared step flow as an ANSWER step.
 */
package ru.velnevan.app.ui.questionnaire.steps.start

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onCompletion
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.QuestionnaireType
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class StartViewModel(
    private val translationInteractor: TranslationInteractor,
    private val symptomCheckerInteractor: SymptomCheckerInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _setTextChipsGroup = MutableLiveData<List<String>>()
    val setTextChipsGroup: LiveData<List<String>> = _setTextChipsGroup

    private val _loaderVisible = MutableLiveData<Boolean>()
    val loaderVisible: LiveData<Boolean> = _loaderVisible

    init {
        setTextChipsGroup()
    }

    fun startQuestionnaire(text: String) {
        // The loader is raised before the request starts; onCompletion lowers it whether the flow
        // finishes normally or with an error.
        _loaderVisible.postValue(true)

        viewModelScope.launch {
            val result = symptomCheckerInteractor.symptomCheckerInit(text).onCompletion {
                _loaderVisible.postValue(false)
            }

            flowHandler(result, { nextStep(it) }, {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    private fun nextStep(answer: Answer) {
        viewModelScope.launch {
            // emit is a suspend call, so it gets its own coroutine in viewModelScope.
            symptomCheckerInteractor.symptomCheckerStepMutableSharedFlow.emit(
                kotlin.Pair(
                    QuestionnaireType.ANSWER,
                    answer
                )
            )
        }
    }

    private fun setTextChipsGroup() {
        try {
            // For example, "cough, fever ,rash" yields ["cough", "fever", "rash"]; an empty string
            // yields one empty label.
            _setTextChipsGroup.postValue(
                translationInteractor.findTranslationInCache("questionnaire.start.symptoms")
                    .split(",")
                    .map { it.trim() }
            )
        } catch (e: Exception) {
            // Lookup or parsing failures become a snackbar instead of escaping from init.
            dialogsManager.showThrowableSnackbar(e)
        }
    }
}
