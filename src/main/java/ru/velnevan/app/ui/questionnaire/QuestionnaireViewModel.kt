/*
 * Turns the interactor's step stream into LiveData screen states. The state starts as Loading,
 * START is posted during construction, and each (type, answer) pair from the interactor's flow
 * becomes a Step state. Collection runs in viewModelScope, so it ends when the view model is
 * cleared.
 */
package ru.velnevan.app.ui.questionnaire

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.QuestionnaireType
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor

class QuestionnaireViewModel(
    private val symptomCheckerInteractor: SymptomCheckerInteractor,
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        // postValue delivers later on the main thread. If another value is posted before then,
        // observers receive only the last one.
        _screenState.postValue(ScreenState.Step(QuestionnaireType.START))

        subscriptionCurrentStep()
    }

    private fun subscriptionCurrentStep() {
        viewModelScope.launch {
            flowHandler(
                scope = this,
                flow = symptomCheckerInteractor.symptomCheckerStepMutableSharedFlow,
                onSuccess = { pairTypeAnswer ->
                    _screenState.postValue(
                        ScreenState.Step(
                            type = pairTypeAnswer.first,
                            answer = pairTypeAnswer.second,
                        )
                    )
                },
            )
        }
    }
}
