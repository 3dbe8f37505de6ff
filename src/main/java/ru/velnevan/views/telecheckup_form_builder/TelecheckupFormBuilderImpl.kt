/*
 * Puts a form on screen. Build walks the questions in order, picks a view builder by question
 * type, and appends that view followed by a divider. Every builder copies the required flag,
 * question id and title code, then the saved answer and the options one by one, and finally passes
 * in complete to lock the inputs.
 */
package ru.velnevan.views.telecheckup_form_builder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.views.telecheckup.CheckboxesFormItemView
import ru.velnevan.views.telecheckup.FormViewGroup
import ru.velnevan.views.telecheckup.RadioButtonsFormItemView
import ru.velnevan.views.telecheckup.TextInputFormItemView

class TelecheckupFormBuilderImpl : TelecheckupFormBuilder {

    /**
     * Each question adds two children, so three questions give six views, ending with a divider.
     * An empty list yields an empty group.
     */
    override fun build(context: Context, items: List<FormItem>, complete: Boolean) = FormViewGroup(context).also {
        items.forEach { item ->
            it.addView(
                when (item) {
                    is FormItem.Text -> buildTextView(context, item, complete)
                    is FormItem.RadioButtons -> buildRadioButtonsView(context, item, complete)
                    is FormItem.Checkboxes -> buildCheckboxesView(context, item, complete)
                }
            )
            it.addView(buildDivider(context))
        }
    }

    private fun buildTextView(context: Context, model: FormItem.Text, complete: Boolean) = TextInputFormItemView(context).also {
        it.required = model.required
        it.setQuestionId(model.id)
        it.setTitleTranslationCode(model.title)
        it.setHintTranslationCode(model.hint)
        // Saved text replaces the field's content only when it is present, and null leaves the
        // view as it is.
        model.text?.let { text -> it.text = text }
        it.input?.isEnabled = complete.not()
    }

    private fun buildRadioButtonsView(context: Context, model: FormItem.RadioButtons, complete: Boolean) = RadioButtonsFormItemView(context).also {
        it.required = model.required
        it.setQuestionId(model.id)
        it.setTitleTranslationCode(model.title)
        it.selectedItemId = model.selectedItemId
        model.items.forEach { item -> it.addRadioItem(item.id, item.text) }
        // Only a question with a free answer shows the text input. Because freeAnswer is a val, it
        // is smart cast to non-null inside this branch.
        if (model.freeAnswer != null) {
            it.input.visible()
            it.setHintTranslationCode(model.freeAnswer.hint)
            model.freeAnswer.text?.let { text -> it.text = text }
        } else {
            it.input.gone()
        }
        it.setDisabled(complete)
    }

    private fun buildCheckboxesView(context: Context, model: FormItem.Checkboxes, complete: Boolean) = CheckboxesFormItemView(context).also {
        it.required = model.required
        it.setQuestionId(model.id)
        it.setTitleTranslationCode(model.title)
        // The model's list is copied into a new mutable list, so the view holds its own list apart
        // from the model.
        it.selectedItemIds = model.selectedItemIds.toMutableList()
        model.items.forEach { item -> it.addCheckboxItem(item.id, item.text) }
        if (model.freeAnswer != null) {
            it.input?.visible()
            it.setHintTranslationCode(model.freeAnswer.hint)
            model.freeAnswer.text?.let { text -> it.text = text }
        } else {
            it.input?.gone()
        }
        it.setDisabled(complete)
    }

    private fun buildDivider(context: Context) = View(context).also {
        it.setBackgroundColor(PaletteUtils.findColor(context, ColorCodes.COAL3))
        // This makes a 1 dp line across the full width, inset 16 dp at the start, with 24 dp of
        // space below it before the next question.
        it.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1.dp(context)).apply {
            marginStart = 16.dp(context)
            bottomMargin = 24.dp(context)
        }
    }
}
