/*
 * Copies each ResaleCard field, in constructor order, into a new ResaleCardPresModel for the
 * widget layer.
 */
package ru.velnevan.widgets.resale

import ru.velnevan.data.api.network.models.ResaleCard

fun ResaleCard.toMap(): ResaleCardPresModel {
    return ResaleCardPresModel(
        id,
        title,
        description,
        imageUrl,
        doctorId,
        viewCard,
        viewScreen,
        link,
        buttonText
    )
}
