/*
 * Holds the display-ready fields of one clinic, with rating and price already formatted as
 * strings.
 */
package ru.velnevan.widgets.clinic

import android.graphics.Bitmap
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.metro.MetroPresModel

class ClinicPresModel(
    val id: Long,
    val name: String,
    val icon: String,
    val markerIcon: Bitmap?,
    val rating: String,
    val isRatingBadgeVisible: Boolean,
    val address: String,
    val metro: List<MetroPresModel>,
    val price: String,
    val doctorsAvailable: Boolean,
    val buttonText: String,
    val latitude: Double,
    val longitude: Double
) : ItemData {

    /**
     * Tap handler invoked with this model; defaults to a no-op.
     */
    var onClick: (ClinicPresModel) -> Unit = {}
}
