/*
 * Converts a network Specialization into the specialist widget's presentation model, using name as
 * the title and photo as the image.
 */
package ru.velnevan.app.ui.main.shop.product_specialists

import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.widgets.specialist.SpecialistPresModel

class SpecializationToPresModelMapper {

    fun map(from: Specialization): SpecialistPresModel {
        return SpecialistPresModel(
                title = from.name,
                imageUrl = from.photo
        )
    }
}
