/*
 * Carries the year drum items and the selected position, plus one.
 */
package ru.velnevan.app.ui.date_picker

import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class Years(
    val years: List<DrumRecyclerViewAdapter.Model>,
    val selectedIndex: Int
)
