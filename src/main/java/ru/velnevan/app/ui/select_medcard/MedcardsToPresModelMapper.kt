/*
 * Converts network medcard records into list rows or a single medcard widget model, applying one
 * set of name, relationship and avatar-placeholder rules. For lists it also uses the flavor value
 * and the button subtitle to mark the last row and to decide whether to add an add-medcard row.
 */
package ru.velnevan.app.ui.select_medcard

import androidx.annotation.DrawableRes
import ru.velnevan.base.R
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.models.RelationshipType
import ru.velnevan.widgets.medcard.MedcardPresModel

class MedcardsToPresModelMapper {

    /**
     * Example: three records, a flavor value other than "near" and subtitle "Add" give three rows
     * with isLast false plus one AddMedcard row; with "near", the third row has isLast true and no
     * button row is added.
     */
    fun map(from: List<Medcard>, createButtonSubTitle: String? = null): List<MedcardsItemsPresModel> {
        val items = from.mapIndexed { index, model ->
            MedcardsItemsPresModel.Medcard(
                id = model.id,
                avatar = model.photo,
                avatarPlaceholderResId = getAvatarPlaceHolder(model),
                name = listOfNotNull(model.name, model.lastName).joinToString(separator = " ").trim(),
                relationship = model.relationship.name,
                relationshipType = if (model.relationship.id == 1L) {
                    RelationshipType.I
                } else {
                    RelationshipType.CHILD
                },
                isLast = "near" == FlavorConfig.KAPLIFE.value && from.size - 1 == index,
            )
        }.toMutableList<MedcardsItemsPresModel>()

        // The button row is appended only when the flavor value is not "near" and the subtitle is
        // neither null nor empty.
        when {
            "near" == FlavorConfig.KAPLIFE.value -> {

            }

            createButtonSubTitle.isNullOrEmpty() -> {

            }

            else -> {
                items.add(
                    MedcardsItemsPresModel.AddMedcard(
                        subTitle = createButtonSubTitle
                    )
                )
            }
        }

        return items
    }

    fun mapToMedcard(from: Medcard, isLast: Boolean = false): MedcardPresModel {
        return MedcardPresModel(
            id = from.id,
            avatar = from.photo,
            avatarPlaceholderResId = getAvatarPlaceHolder(from),
            name = listOfNotNull(from.name, from.lastName).joinToString(separator = " ").trim(),
            relationship = from.relationship.name,
            relationshipType = if (from.relationship.id == 1L) {
                RelationshipType.I
            } else {
                RelationshipType.CHILD
            },
            isLast = isLast,
        )
    }

    /**
     * genderId 2 selects the female or girl drawable and any other value the male or boy one;
     * isAdult picks between the adult and child pair.
     */
    @DrawableRes
    private fun getAvatarPlaceHolder(model: Medcard): Int =
        if (model.isAdult) {
            if (model.genderId != 2L) R.drawable.ic_male else R.drawable.ic_female
        } else {
            if (model.genderId != 2L) R.drawable.ic_boy else R.drawable.ic_girl
        }

}
