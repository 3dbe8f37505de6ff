/*
 * Customises the clustering library's default renderer for PresModelItem: a single item's marker
 * gets the item's bitmap as its icon and an ItemTag with its id, while clusters keep the default
 * look.
 */
package ru.velnevan.views.marker_map_render

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * Draws each single item with its own bitmap and tags its marker with an [ItemTag], so a tap on it
 * can be told from a tap on a cluster; groups of near items are drawn as counted clusters.
 */
class ResourcesRenderer(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<PresModelItem>
) : DefaultClusterRenderer<PresModelItem>(context, map, clusterManager) {

    override fun onBeforeClusterItemRendered(item: PresModelItem, markerOptions: MarkerOptions) {
        // Only the icon can be set before the marker exists; the tag is attached once the marker
        // has been made.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.bitmap))
    }

    /**
     * A reused marker gets the new item's icon and tag again, so neither is left over from the
     * item it showed before.
     */
    override fun onClusterItemUpdated(item: PresModelItem, marker: Marker) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(item.bitmap))
        marker.tag = ItemTag(item.id)
    }

    override fun onClusterItemRendered(clusterItem: PresModelItem, marker: Marker) {
        marker.tag = ItemTag(clusterItem.id)
    }
}
