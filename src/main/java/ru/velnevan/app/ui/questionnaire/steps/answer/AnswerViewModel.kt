/*
 * Drives one step of a symptom-checker dialog: each Answer is turned into a list of widget items
 * (a title plus input widgets chosen by question type), and the user's input is gathered into
 * textAnswer. sendAnswer hides the buttons and shows loading, then sends the text with the current
 * dialogUuid through the interactor. It then either renders the next question or, once the answer
 * is finished, emits a RESULT step to the interactor's shared flow. On failure, the screen and
 * buttons saved before the call are posted back. mapData resets the shared fields textAnswer,
 * listAnswers and dialogUuid, and the click callbacks fill them.
 */
package ru.velnevan.app.ui.questionnaire.steps.answer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONArray
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.QuestionType
import ru.velnevan.data.api.network.models.QuestionnaireType
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.Float2PresModel
import ru.velnevan.widgets.questionnaire.MultipleSelectPresModel
import ru.velnevan.widgets.questionnaire.QuestionTitlePresModel
import ru.velnevan.widgets.questionnaire.SelectPresModel
import ru.velnevan.widgets.questionnaire.TextPresModel
import ru.velnevan.widgets.questionnaire.float2.Float2Item
import ru.velnevan.widgets.questionnaire.multiple_select.MultipleSelectItem
import ru.velnevan.widgets.questionnaire.question_title.QuestionTitleItem
import ru.velnevan.widgets.questionnaire.select.SelectItem
import ru.velnevan.widgets.questionnaire.text.TextItem

class AnswerViewModel(
    private val answer: Answer,
    private val symptomCheckerInteractor: SymptomCheckerInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Starts as Loading and is replaced in init by the first question's content.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState


    private val _buttonVisible = MutableLiveData<ButtonVisible>()
    val buttonVisible: LiveData<ButtonVisible> = _buttonVisible

    private val _buttonNextEnable = MutableLiveData<Boolean>()
    val buttonNextEnable: LiveData<Boolean> = _buttonNextEnable

    /**
     * Pending answer text; for a multiple-select question it holds listAnswers as a JSON array.
     */
    private var textAnswer: String = ""
    private val listAnswers: MutableList<String> = mutableListOf()

    /**
     * Sent as the id of each request and replaced by the dialogUuid of each response, so every
     * answer continues the same dialog.
     */
    private var dialogUuid: String? = null

     init {
         dialogUuid = answer.dialogUuid
        _screenState.postValue(
            ScreenState.Content(mapData(answer))
        )

    }


    fun sendAnswer(text: String? = null) {
        // Read before nextQuestion posts Loading and INVISIBLE, so the error handler can restore
        // the screen as it was.
        val previousState = _screenState.value
        val previousButtons = _buttonVisible.value
        nextQuestion()
        viewModelScope.launch {
            flowHandler(
                symptomCheckerInteractor.symptomCheckerAnswer(
                    id = dialogUuid.orEmpty(),
                    text = text ?: textAnswer
                ).map {
                    // Keeps the new dialog id and clears the typed answer before the result
                    // reaches the handler below.
                    this@AnswerViewModel.dialogUuid = it.dialogUuid
                    textAnswer = ""
                    it
                },
                {
                    // textAnswer was just cleared, so this disables Next until the new question
                    // gets input.
                    buttonEnableText(textAnswer)
                    checkFinishQuestions(it)
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                    previousState?.let { state -> _screenState.postValue(state) }
                    previousButtons?.let { buttons -> _buttonVisible.postValue(buttons) }
                }
            )
        }

    }

    /**
     * A finished answer hands over to the result step through the shared flow; otherwise the next
     * question replaces the loading screen.
     */
    private fun checkFinishQuestions(answer: Answer) {
        if (answer.finished) {
            viewModelScope.launch {
                symptomCheckerInteractor.symptomCheckerStepMutableSharedFlow.emit(Pair(
                    QuestionnaireType.RESULT,
                    answer
                ))
            }

        } else {
            _screenState.postValue(
                ScreenState.Content(mapData(answer))
            )
        }
    }

    private fun nextQuestion() {
        _buttonVisible.postValue(ButtonVisible.INVISIBLE)
        _screenState.postValue(
            ScreenState.Loading
        )
    }


    /**
     * Clears the previous question's input first so nothing carries over. SELECT posts no button
     * state, so the last posted one stays, for example INVISIBLE after nextQuestion.
     */
    private fun mapData(answer: Answer): List<WidgetItem> {
        val list = mutableListOf<WidgetItem>()
        textAnswer = ""
        listAnswers.clear()
        answer.question?.text?.let {
            list.add(
                QuestionTitleItem(
                    QuestionTitlePresModel(
                        title = it
                    )
                )
            )
        }
        when (answer.question?.type) {
            // Typed text only updates textAnswer and the Next state; it is sent when sendAnswer is
            // called without an argument.
            QuestionType.TEXT -> {
                list.add(
                    TextItem(
                        itemData = TextPresModel.apply {
                            onClicked = {
                                textAnswer = it
                                buttonEnableText(textAnswer)
                            }
                        }
                    )
                )
                _buttonVisible.postValue(
                    ButtonVisible.NEXT_AND_SKIP
                )
            }


            // Each variant becomes its own item whose click sends that variant at once, without
            // going through textAnswer.
            QuestionType.SELECT -> {
                answer.question?.answerVariants?.forEach {
                    list.add(
                        SelectItem(
                            SelectPresModel(it).apply {
                                onClicked = {
                                    sendAnswer(it)
                                }
                            }
                        )
                    )

                }

            }

            // Selections are collected by setEditText, and every button is shown so the collected
            // list can be sent.
            QuestionType.MULTIPLE_SELECT -> {
                list.add(
                    MultipleSelectItem(
                        MultipleSelectPresModel(
                            answer.question?.answerVariants
                        ).apply {
                            onClicked = {
                                setEditText(it)
                            }
                        }
                    )
                )
                _buttonVisible.postValue(
                    ButtonVisible.ALL
                )
            }

            // The question's format goes to the widget, with a fixed fallback when the question
            // has none.
            QuestionType.FLOAT -> {
                list.add(
                    Float2Item(
                        Float2PresModel(
                            answer.question?.format ?: "[00].[0]"
                        ).apply {
                            onClicked = {
                                textAnswer = it
                                buttonEnableText(textAnswer)
                            }
                        }
                    )
                )
                _buttonVisible.postValue(
                    ButtonVisible.NEXT_AND_SKIP
                )
            }

            else -> { /*Ignore*/
            }
        }
        return list
    }

    /**
     * Next is enabled only for non-blank text.
     */
    private fun buttonEnableText(text: String) {
        _buttonNextEnable.postValue(text.isNotBlank())
    }

    /**
     * Emits START with no answer to the step flow to begin the questionnaire again.
     */
    fun refresh() {
        viewModelScope.launch {
            symptomCheckerInteractor.symptomCheckerStepMutableSharedFlow.emit(Pair(
                QuestionnaireType.START,
                null
            ))
        }
    }

    /**
     * Toggles a variant: tapping "A", then "B", then "A" leaves ["B"], so textAnswer becomes the
     * JSON text ["B"].
     */
    private fun setEditText(text: String) {
        if (listAnswers.contains(text)) {
            listAnswers.remove(text)
        } else {
            listAnswers.add(text)
        }
        textAnswer = JSONArray(listAnswers).toString()
        buttonEnableText(textAnswer)
    }

}
