/*
 * Turns each Gender into a drum row with its title and id, keeping order so rows match the view
 * model's cached list.
 */
package ru.velnevan.app.ui.create_medcard.sex

import ru.velnevan.data.api.network.models.Gender
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class SexToPresModelMapper() {

    fun map(from: List<Gender>): List<DrumRecyclerViewAdapter.Model.Value> {
        return from.map {
            DrumRecyclerViewAdapter.Model.Value(it.title, it.id)
        }
    }
}
