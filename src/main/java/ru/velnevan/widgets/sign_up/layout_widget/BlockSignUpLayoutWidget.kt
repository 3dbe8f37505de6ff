/*
 * Wraps a BlockPresModel as a WidgetItem whose res points at the l_widget_block_sign_up layout
 * resource.
 */
package ru.velnevan.widgets.sign_up.layout_widget

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.sign_up.BlockPresModel

class BlockSignUpLayoutWidget(
    override val itemData: BlockPresModel
) : WidgetItem {
    override val res = R.layout.l_widget_block_sign_up
}
