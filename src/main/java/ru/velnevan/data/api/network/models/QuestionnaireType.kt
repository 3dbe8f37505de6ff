/*
 * Three stages of a questionnaire: start, answer and result, with no extra values.
 */
package ru.velnevan.data.api.network.models

enum class QuestionnaireType {
    START,
    ANSWER,
    RESULT
}
