/*
 * Sealed set of questionnaire screen states. Only Step carries data: a step type and an optional
 * answer.
 */
package ru.velnevan.app.ui.questionnaire

import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.QuestionnaireType

sealed class ScreenState {
    class Step(
        val type: QuestionnaireType,
        val answer: Answer? = null,
    ) : ScreenState()

    object Loading : ScreenState()
    object Error : ScreenState()
}
