/*
 * Holds the data for one laboratory row, and every field may be null.
 */
package ru.velnevan.widgets.laboratory

import ru.velnevan.widgets.base.ItemData

class LaboratoryPresModel(
    val id: Long?,
    val iconUrl: String?,
    val title: String?,
    val address: String?,
    val workTimeDescription: String?,
) : ItemData
