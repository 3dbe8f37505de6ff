/*
 * Turns a network telecheckup question into a form-builder item, choosing radio buttons,
 * checkboxes or a text field by the question's type string; any other type maps to null. Every
 * kind copies id, title and required and differs only in how answerList is used.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire

import ru.velnevan.data.api.network.models.TelecheckupQuestion
import ru.velnevan.views.telecheckup_form_builder.FormItem

class TelecheckupQuestionToPresModelMapper {
    fun map(from: TelecheckupQuestion): FormItem? = when (from.type) {
        "radio" -> mapRadio(from)
        "checkbox" -> mapCheckbox(from)
        "text" -> mapText(from)
        else -> null
    }

    /**
     * Joins all answers into one prefilled text, e.g. ["yes", "no"] becomes "yes, no".
     */
    private fun mapText(from: TelecheckupQuestion) = FormItem.Text(
        id = from.id,
        title = from.title,
        required = from.required,
        text = from.answerList.joinToString(", ")
    )

    /**
     * Each option's id is its index in answerList, so the first answer gets 0; checkboxes follow
     * the same rule.
     */
    private fun mapRadio(from: TelecheckupQuestion) =
        FormItem.RadioButtons(
            id = from.id,
            title = from.title,
            required = from.required,
            items = from.answerList.mapIndexed { i, s ->
                FormItem.RadioButtons.Item(i, s)
            },
        )

    private fun mapCheckbox(from: TelecheckupQuestion) =
        FormItem.Checkboxes(
            id = from.id,
            title = from.title,
            required = from.required,
            items = from.answerList.mapIndexed { i, s ->
                FormItem.Checkboxes.Item(i, s)
            },
        )
}
