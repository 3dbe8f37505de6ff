/*
 * Wraps a StoryPresModel as a WidgetItem whose res is the l_widget_story_item layout.
 */
package ru.velnevan.widgets.sign_up.item_widget

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.sign_up.StoryPresModel

class StoryItem(override val itemData: StoryPresModel) : WidgetItem {
    override val res: Int = R.layout.l_widget_story_item
}
