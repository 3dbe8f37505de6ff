/*
 * Converts a network Specialization into the presentation model used by specialization list
 * widgets.
 */
package ru.velnevan.app.ui.specialization

import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.widgets.specialization.SpecializationPresModel

fun Specialization.toMap() = SpecializationPresModel(
    id = id,
    image = photo,
    title = name
)
