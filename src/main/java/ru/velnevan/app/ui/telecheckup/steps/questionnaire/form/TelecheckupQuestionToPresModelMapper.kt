/*
 * Turns network questionnaire questions into form-builder items, choosing text, radio or checkbox
 * items by the question's type string. Any other type maps to null, and callers drop that
 * question. The choice mappers copy id, title and required and give their options ids equal to
 * their list positions. They add a free-answer field with a fixed hint only when the question
 * allows it.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

import ru.velnevan.data.api.network.models.TelecheckupQuestion
import ru.velnevan.views.telecheckup_form_builder.FormItem

class TelecheckupQuestionToPresModelMapper {

    companion object {
        private const val TITLE_TYPE_TEXT = "text"
        private const val TITLE_TYPE_RADIO = "radio"
        private const val TITLE_TYPE_CHECKBOX = "checkbox"
    }

    /**
     * The type match is exact and case-sensitive, so "Text" or "RADIO" would also fall to null.
     */
    fun map(from: TelecheckupQuestion): FormItem? = when (from.type) {
        TITLE_TYPE_TEXT -> mapText(from)
        TITLE_TYPE_RADIO -> mapRadio(from)
        TITLE_TYPE_CHECKBOX -> mapCheckbox(from)
        else -> null
    }

    /**
     * Text questions get the same fixed hint that free-answer fields use, and their option list is
     * ignored.
     */
    private fun mapText(from: TelecheckupQuestion): FormItem.Text = FormItem.Text(
        id = from.id,
        title = from.title,
        required = from.required,
        hint = "Ваш вариант ответа",
    )

    /**
     * Option ids are positions in itemList, so ["Yes", "No"] becomes ids 0 and 1, and the answers
     * depend on the server keeping that order.
     */
    private fun mapRadio(from: TelecheckupQuestion): FormItem.RadioButtons =
        FormItem.RadioButtons(
            id = from.id,
            title = from.title,
            required = from.required,
            items = from.itemList.mapIndexed { index, item ->
                FormItem.RadioButtons.Item(
                    id = index,
                    text = item,
                )
            },
            freeAnswer = if (from.freeAnswer) {
                FormItem.RadioButtons.FreeAnswer(
                    hint = "Ваш вариант ответа",
                )
            } else null,
        )

    /**
     * Built the same way as radio items, with index-based option ids and an optional free answer,
     * but producing a Checkboxes item.
     */
    private fun mapCheckbox(from: TelecheckupQuestion): FormItem.Checkboxes =
        FormItem.Checkboxes(
            id = from.id,
            title = from.title,
            required = from.required,
            items = from.itemList.mapIndexed { index, item ->
                FormItem.Checkboxes.Item(
                    id = index,
                    text = item,
                )
            },
            freeAnswer = if (from.freeAnswer) {
                FormItem.Checkboxes.FreeAnswer(
                    hint = "Ваш вариант ответа",
                )
            } else null,
        )
}
