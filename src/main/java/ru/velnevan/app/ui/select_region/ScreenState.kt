/*
 * Covers the region picker's two states: loading, or content that holds the ready list values.
 */
package ru.velnevan.app.ui.select_region

import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

sealed class ScreenState {

    class Content(val items: List<DrumRecyclerViewAdapter.Model.Value>) : ScreenState()

    object Loading : ScreenState()
}
