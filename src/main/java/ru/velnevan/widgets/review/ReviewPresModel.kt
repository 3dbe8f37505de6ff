/*
 * Holds one review entry's display fields; ReviewWidget shows them and calls onClick or onClose,
 * which do nothing until replaced.
 */
package ru.velnevan.widgets.review

import ru.velnevan.widgets.base.ItemData

class ReviewPresModel(
    val orderId: Long,
    val imageUrl: String?,
    val fullName: String,
    val specialization: String,
    val slotDate: String
): ItemData {
    var onClick: (ReviewPresModel) -> Unit = {}
    var onClose: (ReviewPresModel) -> Unit = {}
}
