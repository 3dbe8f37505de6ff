/*
 * Sealed presentation model for medcard rows, with one Medcard case carrying the id, an optional
 * avatar, a drawable placeholder, the display name, and the relationship label and type.
 */
package ru.velnevan.app.ui.select_medcard.single_medcard_adult

import androidx.annotation.DrawableRes
import ru.velnevan.data.api.network.models.RelationshipType

sealed class MedcardsItemsPresModel {

    data class Medcard(
        val id: Long,
        val avatar: String?,
        @DrawableRes val avatarPlaceholderResId: Int,
        val name: String,
        val relationship: String,
        val relationshipType: RelationshipType,
    ) : MedcardsItemsPresModel()
}
