/*
 * Links a GuaranteePresModel to the w_item_guarantee layout resource for list rendering.
 */
package ru.velnevan.widgets.guarantee

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class GuaranteeItem(override val itemData: GuaranteePresModel) : WidgetItem {
    override val res: Int = R.layout.w_item_guarantee
}
