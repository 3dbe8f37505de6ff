/*
 * Describes one questionnaire question with its type, answer options, given answers and its
 * free-answer and required flags.
 */
package ru.velnevan.data.api.network.models

class TelecheckupQuestion(
        val id: Long,
        val title: String,
        val type: String,
        val itemList: List<String>,
        val answerList: List<String>,
        val freeAnswer: Boolean,
        val required: Boolean
) {
    /**
     * Known values for type; type is a plain String, so it is not limited to these three.
     */
    companion object {
        const val TYPE_RADIO: String = "radio"
        const val TYPE_CHECKBOX: String = "checkbox"
        const val TYPE_TEXT: String = "text"
    }
}
