/*
 * Holds the display data for one laboratory, plus click callbacks that the screen assigns after
 * construction; both callbacks do nothing until they are assigned.
 */
package ru.velnevan.widgets.analyzes.laboratory

import android.graphics.Bitmap
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.metro.MetroPresModel

class LaboratoryPresModel(
        val id: Long,
        val name: String? = null,
        val address: String? = null,
        val picture: String? = null,
        val stations: List<MetroPresModel>? = null,
        val workTime: String? = null,
        val price: String? = null,
        val lat: Double,
        val lng: Double,
        val telecheckup: Boolean = false,
        val markerIcon: Bitmap? = null
) : ItemData {
    /**
     * Called with id by the row click in LaboratoryWidget and by the select button in PopupWidget.
     */
    var onClick: (Long) -> Unit = { }
    var onClickClose: () -> Unit = { }
}
