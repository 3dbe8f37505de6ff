/*
 * Adapts a clinic or laboratory to the clustering library's item interface, carrying the bitmap
 * the renderer draws and a position fixed at construction.
 */
package ru.velnevan.views.marker_map_render

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * One clinic or laboratory on the clustered map, drawn as bitmap at position.
 */
class PresModelItem(
    val id: Long,
    val bitmap: Bitmap,
    position: Coordinates
) : ClusterItem {

    /**
     * Built once, so getPosition returns the same LatLng on every call.
     */
    private val latLng = LatLng(position.lat, position.long)

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String? = null

    override fun getSnippet(): String? = null
}
