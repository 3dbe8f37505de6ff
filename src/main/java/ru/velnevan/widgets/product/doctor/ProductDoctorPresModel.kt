/*
 * Display data for one doctor card. The avatar and nearestSlot may be null, and liked is a var
 * that can be reassigned in place.
 */
package ru.velnevan.widgets.product.doctor

import android.text.SpannableStringBuilder
import ru.velnevan.widgets.base.ItemData

class ProductDoctorPresModel(
    val id: Long,
    val avatar: String?,
    val name: String,
    val rating: Float,
    var liked: Boolean,
    val price: String,
    val nearestSlot: SpannableStringBuilder?
) : ItemData {
    var onLikeClicked: (ProductDoctorPresModel) -> Unit = {}
}
