/*
 * Turns each relationship into a drum-list value that takes its id and uses its name as the title,
 * keeping the input order.
 */
package ru.velnevan.app.ui.select_relationships

import ru.velnevan.data.api.network.models.Relationship
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class RelationshipsToPresModelMapper {
    fun map(from: List<Relationship>) =
        from.map {
            DrumRecyclerViewAdapter.Model.Value(
                id = it.id, title = it.name
            )
        }
}
