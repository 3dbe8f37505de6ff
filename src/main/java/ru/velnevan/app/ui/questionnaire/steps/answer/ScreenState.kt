/*
 * Sealed set of answer screen states: loading, error, or content holding widget items.
 */
package ru.velnevan.app.ui.questionnaire.steps.answer

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
