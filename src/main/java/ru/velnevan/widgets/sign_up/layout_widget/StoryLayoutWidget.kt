/*
 * Wraps StoryData as a WidgetItem whose res points at the l_widget_story layout resource.
 */
package ru.velnevan.widgets.sign_up.layout_widget

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.sign_up.StoryData

class StoryLayoutWidget(
    override val itemData: StoryData
) : WidgetItem {
    override val res: Int = R.layout.l_widget_story
}
