/*
 * Holds the display data for one medical card row: id, optional avatar source, placeholder
 * drawable, name, relationship text and type, and whether the row is last.
 */
package ru.velnevan.widgets.medcard

import androidx.annotation.DrawableRes
import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.widgets.base.ItemData

class MedcardPresModel(
    val id: Long,
    val avatar: String?,
    @DrawableRes val avatarPlaceholderResId: Int,
    val name: String,
    val relationship: String,
    val relationshipType: RelationshipType,
    val isLast: Boolean = false
) : ItemData {

    /**
     * Tap handler whose default does nothing; MedcardWidget passes this model to it.
     */
    var onClick: (MedcardPresModel) -> Unit = {}
}
