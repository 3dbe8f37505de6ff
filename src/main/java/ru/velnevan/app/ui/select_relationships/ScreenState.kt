/*
 * The screen is either Loading or Content, which holds drum-list values ready to show.
 */
package ru.velnevan.app.ui.select_relationships

import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<DrumRecyclerViewAdapter.Model.Value>) : ScreenState()
}
