/*
 * The result list is Loading, Content carrying widget items, or Error.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
    object Loading : ScreenState()
}
