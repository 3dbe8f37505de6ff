/*
 * Carries the month drum items and the selected position, plus one.
 */
package ru.velnevan.app.ui.date_picker

import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class Months(
    val months: List<DrumRecyclerViewAdapter.Model>,
    val selectedIndex: Int
)
