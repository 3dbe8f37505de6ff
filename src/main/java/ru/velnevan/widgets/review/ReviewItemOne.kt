/*
 * Pairs one ReviewPresModel with the w_item_review_one layout, chosen when only one review is
 * shown.
 */
package ru.velnevan.widgets.review

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ReviewItemOne(
    override val itemData: ReviewPresModel
): WidgetItem {
    override val res = R.layout.w_item_review_one
}
