/*
 * Pairs a ReviewData list with the w_layout_item_review layout resource as one item.
 */
package ru.velnevan.widgets.review

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ReviewItemLayout(
    override val itemData: ReviewData
): WidgetItem {
    override val res = R.layout.w_layout_item_review
}
