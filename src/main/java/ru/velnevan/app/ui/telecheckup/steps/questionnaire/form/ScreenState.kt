/*
 * Form screen state: either Loading, or Content holding the form items to render.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

import ru.velnevan.views.telecheckup_form_builder.FormItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<FormItem>) : ScreenState()
}
