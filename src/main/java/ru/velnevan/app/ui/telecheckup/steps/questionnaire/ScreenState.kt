/*
 * Screen content: Loading until questions arrive, Error on load failure, or Content holding the
 * mapped form items.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire

import ru.velnevan.views.telecheckup_form_builder.FormItem

sealed class ScreenState {

    object Loading : ScreenState()

    object Error : ScreenState()

    class Content(val items: List<FormItem>) : ScreenState()
}
