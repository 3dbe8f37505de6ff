/*
 * Converts a network Laboratory into a LabPresModel, replacing missing text with empty strings and
 * loading the icon URL as a small circular bitmap through Glide.
 */
package ru.velnevan.app.ui.labaratory.lab_map

import android.content.Context
import com.bumptech.glide.Glide
import ru.velnevan.data.api.network.models.Laboratory
import ru.velnevan.utils.dp
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.metro.MetroPresModel

class LaboratoryToPresModelMapper(
    private val context: Context
) {

    /**
     * Both icon and markerIcon come from from.icon: a null icon gives an empty string and no
     * bitmap.
     */
    fun map(from: Laboratory) = LabPresModel(
        id = from.id,
        name = from.name,
        icon = from.icon ?: "",
        markerIcon = from.icon?.run {

            // get() blocks the calling thread until the bitmap is ready; any loading exception is
            // caught and leaves markerIcon null.
            try {
                Glide.with(context)
                    .asBitmap()
                    .override(28.dp(context))
                    .circleCrop()
                    .load(from.icon)
                    .submit()
                    .get()
            } catch (exception: Exception) {
                null
            }

        },
        address = from.address ?: "",
        metro = from.metro?.map {
            // A station without a color falls back to a fixed hex string before parsing.
            MetroPresModel(
                name = it.name ?: "",
                color = (it.color ?: "#3C3C3C").parseColor(),
                wayTime = it.wayTime ?: "",
            )
        } ?: emptyList(),
        workingTime = from.workingTime ?: "",
        latitude = from.latitude,
        longitude = from.longitude
    )
}
