/*
 * Describes the two kinds of rows in the medcard list: a medcard entry with its display data, and
 * a button row for adding a medcard with an optional subtitle.
 */
package ru.velnevan.app.ui.select_medcard

import androidx.annotation.DrawableRes
import ru.velnevan.data.api.network.models.RelationshipType

sealed class MedcardsItemsPresModel {
    data class Medcard(
        val id: Long,
        val avatar: String?,
        @DrawableRes val avatarPlaceholderResId: Int,
        val name: String,
        val relationship: String? = "",
        val relationshipType: RelationshipType,
        val isLast: Boolean = false
    ) : MedcardsItemsPresModel()

    class AddMedcard(val subTitle: String? = null) : MedcardsItemsPresModel()
}
