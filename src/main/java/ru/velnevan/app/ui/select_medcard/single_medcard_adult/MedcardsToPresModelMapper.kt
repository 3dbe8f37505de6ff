/*
 * Converts a network Medcard into the widget's MedcardPresModel, picking a placeholder avatar by
 * adult flag and gender id, and a relationship type by relationship id.
 */
package ru.velnevan.app.ui.select_medcard.single_medcard_adult

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.widgets.medcard.MedcardPresModel

class MedcardsToPresModelMapper {

    /**
     * Null name parts are dropped before joining, so name Anna with a null lastName gives Anna;
     * relationship id 1 becomes I, and any other id becomes CHILD.
     */
    fun mapToMedcard(from: Medcard, isLast: Boolean = false): MedcardPresModel =
        MedcardPresModel(
            id = from.id,
            avatar = from.photo,
            avatarPlaceholderResId = getAvatarPlaceHolder(from),
            name = listOfNotNull(from.name, from.lastName).joinToString(" ").trim(),
            relationship = from.relationship.name,
            relationshipType = if (from.relationship.id == 1L) RelationshipType.I else RelationshipType.CHILD,
            isLast = isLast
        )

    /**
     * genderId 2 picks the female or girl drawable and any other value the male or boy one, with
     * isAdult choosing the pair.
     */
    private fun getAvatarPlaceHolder(model: Medcard): Int =
        if (model.isAdult) {
            when (model.genderId) {
                2L -> R.drawable.ic_female
                else -> R.drawable.ic_male
            }
        } else {
            when (model.genderId) {
                2L -> R.drawable.ic_girl
                else -> R.drawable.ic_boy
            }
        }
}
