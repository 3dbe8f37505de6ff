/*
 * Turns a network Region into a drum list value, keeping its id and using its name as the title
 * shown in the list.
 */
package ru.velnevan.app.ui.select_region

import ru.velnevan.data.api.network.models.Region
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class RegionsToPresModelMapper {

    fun map(from: Region): DrumRecyclerViewAdapter.Model.Value {
        return DrumRecyclerViewAdapter.Model.Value(
            id = from.id,
            title = from.name,
        )
    }
}
