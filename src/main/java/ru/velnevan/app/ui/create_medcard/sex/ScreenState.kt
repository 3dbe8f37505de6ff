/*
 * The sex popup is either loading or has content holding the values that the drum list adapter
 * shows.
 */
package ru.velnevan.app.ui.create_medcard.sex

import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

sealed class ScreenState{
    class Content(val items : List<DrumRecyclerViewAdapter.Model.Value>) : ScreenState()
    object Loading : ScreenState()
}
