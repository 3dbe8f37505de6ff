/*
 * Carries the day drum items and the selected position, plus one.
 */
package ru.velnevan.app.ui.date_picker

import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class Days(
    val days: List<DrumRecyclerViewAdapter.Model>,
    val selectedIndex: Int
)
