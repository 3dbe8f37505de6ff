/*
 * Display data for one laboratory marker; markerIcon is null when no bitmap was loaded.
 */
package ru.velnevan.app.ui.labaratory.lab_map

import android.graphics.Bitmap
import ru.velnevan.widgets.metro.MetroPresModel

class LabPresModel(
    val id: Long,
    val name: String,
    val icon: String,
    val markerIcon: Bitmap?,
    val address: String,
    val metro: List<MetroPresModel>,
    val workingTime: String,
    val latitude: Double,
    val longitude: Double
)
