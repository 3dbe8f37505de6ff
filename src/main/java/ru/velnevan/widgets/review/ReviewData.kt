/*
 * Wraps a list of review models as the data that ReviewWidgetLayout reads.
 */
package ru.velnevan.widgets.review

import ru.velnevan.widgets.base.ItemData

class ReviewData(
    val list: List<ReviewPresModel>
): ItemData
