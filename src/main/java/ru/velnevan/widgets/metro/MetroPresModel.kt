/*
 * Immutable display data for a metro row: station name, optional tint color and walking time.
 */
package ru.velnevan.widgets.metro

import ru.velnevan.widgets.base.ItemData

class MetroPresModel(
    val name: String? = null,
    val color: Int? = null,
    val wayTime: String? = null
) : ItemData
