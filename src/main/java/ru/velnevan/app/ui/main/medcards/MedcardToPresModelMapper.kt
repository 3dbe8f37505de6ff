/*
 * Turns a network Medcard into the presentation model for one row of the medcards list. It builds
 * the display name and the relationship type, and picks a placeholder avatar from whether the
 * person is an adult and from the gender id.
 */
package ru.velnevan.app.ui.main.medcards

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.widgets.medcard.MedcardPresModel

class MedcardToPresModelMapper {

    /**
     * Only the non-null name parts are joined, so a null last name gives just the first name. A
     * relationship id of 1 maps to I, and any other id maps to CHILD.
     */
    fun map(from: Medcard, isLast: Boolean = false) = MedcardPresModel(
        id = from.id,
        avatar = from.photo,
        avatarPlaceholderResId = getAvatarPlaceHolder(from),
        name = listOfNotNull(from.name, from.lastName).joinToString(" ").trim(),
        relationship = from.relationship.name,
        relationshipType = if (from.relationship.id == 1L) RelationshipType.I else RelationshipType.CHILD,
        isLast = isLast
    )


    private fun getAvatarPlaceHolder(model: Medcard): Int {
        return (
                if (model.isAdult) when (model.genderId) {
                    2L -> R.drawable.ic_female
                    else -> R.drawable.ic_male
                }
                else
                    when (model.genderId) {
                        2L -> R.drawable.ic_girl
                        else -> R.drawable.ic_boy
                    }
                )
    }

}
