/*
 * Builds a row from a Medcard. The title is the name and last name joined by a space. The subtitle
 * is the relationship name with its first character upper-cased, so "son" becomes "Son" and an
 * empty name stays empty.
 */
package ru.velnevan.app.ui.select_medcards_for_product

import ru.velnevan.data.api.network.models.Medcard

class ProductMedcardsInfoToPresModelMapper {

    fun map(from: Medcard): EmcPresModel = EmcPresModel(
        id = from.id,
        photo = from.photo,
        title = "${from.name} ${from.lastName}",
        subTitle = from.relationship.name.let { original ->
            if (original.isNotEmpty())
                original.substring(0, 1).uppercase() + original.substring(1)
            else
                original
        },
        isAdded = from.isAdded,
    )
}
