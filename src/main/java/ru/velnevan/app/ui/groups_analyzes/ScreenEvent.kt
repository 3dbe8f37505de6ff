/*
 * Events the view model sends to the screen; Detail carries the tapped group's model.
 */
package ru.velnevan.app.ui.groups_analyzes

import ru.velnevan.widgets.analyzes.groups_analyzes.AnalysisGroupPresModel

sealed class ScreenEvent {
    class Detail(val item: AnalysisGroupPresModel) : ScreenEvent()
}
