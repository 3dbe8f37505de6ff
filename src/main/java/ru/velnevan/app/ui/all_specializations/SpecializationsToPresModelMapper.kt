/*
 * Builds a SpecializationPresModel from a network Specialization by passing its id, photo and name
 * positionally, so their order must match that constructor.
 */
package ru.velnevan.app.ui.all_specializations

import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.widgets.specialization.SpecializationPresModel

class SpecializationsToPresModelMapper {

    fun map(from: Specialization): SpecializationPresModel {
        return SpecializationPresModel(
            from.id,
            from.photo,
            from.name
        )
    }
}
