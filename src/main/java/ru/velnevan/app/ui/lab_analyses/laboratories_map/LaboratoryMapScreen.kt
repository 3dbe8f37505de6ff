/*
 * Shows laboratories as clustered markers on a Google map, driven by a view model. initView finds
 * the views, wires the buttons and observes the view model's state, events and target locations.
 * The map arrives asynchronously: only then are the cluster manager and its renderer built, and
 * the view model is told the map is ready. Whenever the camera stops moving, the visible bounds go
 * back to the view model and the loader shows until a Content state adds markers and hides it.
 * Tapping a marker that carries an ItemTag opens an info popup.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_map

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.lab_analyses.laboratories_popup.LaboratoryInfoPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.ui.createBitmap
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.marker_map_render.Coordinates
import ru.velnevan.views.marker_map_render.ItemTag
import ru.velnevan.views.marker_map_render.PresModelItem
import ru.velnevan.views.marker_map_render.ResourcesRenderer
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryPresModel

class LaboratoryMapScreen : MvvmScreen<LaboratoryMapViewModel>(R.layout.s_laboratory_map) {

    override val viewModel: LaboratoryMapViewModel by viewModel()

    private var bZoomIn: AppCompatImageView? = null
    private var bZoomOut: AppCompatImageView? = null
    private var bCurrentLocation: AppCompatImageView? = null
    private var pbLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    private var map: GoogleMap? = null
    /**
     * Built only inside the getMapAsync callback, so addMarkersToMap depends on that callback
     * having already run.
     */
    private lateinit var markerClusterManager: ClusterManager<PresModelItem>

    override fun initView(view: View) {
        bCurrentLocation = view.findViewById(R.id.bCurrentLocation)
        bZoomIn = view.findViewById(R.id.bZoomIn)
        bZoomOut = view.findViewById(R.id.bZoomOut)
        pbLoader = view.findViewById(R.id.pbLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync {
            it.uiSettings.isMyLocationButtonEnabled = false
            // Reports each settled viewport to the view model and shows the loader; showContent
            // hides it again once the matching Content state arrives.
            it.setOnCameraIdleListener {
                map?.projection?.visibleRegion?.latLngBounds?.let {
                    viewModel.onMapCameraChanged(it)
                }
                showLoader(true)
            }

            this.map = it
            // Created after map is stored, because the renderer below and the later marker calls
            // go through this map.
            markerClusterManager = ClusterManager(context, map)
            // The renderer is built only when both a context and the map are present.
            markerClusterManager.renderer = context?.let { map?.let { it1 -> ResourcesRenderer(it, it1, markerClusterManager) } }
            // The map is stored first so that the location and camera updates this call starts can
            // reach it.
            viewModel.onMapReady()
            viewModel.goToCurrentLocation()
        }

        bCurrentLocation?.setOnClickListener {
            viewModel.goToCurrentLocation()
        }

        bZoomIn?.setOnClickListener {
            if (map !== null)
                map?.animateCamera(CameraUpdateFactory.zoomIn())
        }

        bZoomOut?.setOnClickListener {
            if (map !== null)
                map?.animateCamera(CameraUpdateFactory.zoomOut())
        }

        // Retry swaps the refresh view back for the loader before reloading.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadLaboratories()
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> {
                    showLoader(true)
                }
                is ScreenState.Content -> {
                    showContent(it.items)
                }
                is ScreenState.Error -> {
                    showError(true)
                }
            }
        }

        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Location -> updateCurrentLocation()
            }
        }

        observe(viewModel.toLocation, ::goToLocation)
    }

    private fun showError(value: Boolean) {
        // The same convention as showLoader: the first list is hidden and the second shown. So
        // true replaces the loader with the refresh view, and false does the reverse, each over
        // 300 ms.
        goneAndShowAnimation(
                listOf(if (value) pbLoader else vRefresh),
                listOf(if (value) vRefresh else pbLoader),
                300L,
                300L)
    }

    private fun goToLocation(coordinates: Coordinates) {
        // Jumps without animation and resets the zoom to START_ZOOM_LEVEL, whatever the current
        // zoom is.
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(coordinates.lat, coordinates.long), START_ZOOM_LEVEL))
    }

    private fun showContent(laboratoryList: List<LaboratoryPresModel>) {
        addMarkersToMap(laboratoryList)
        // The listener is set again on every Content state. Returning true consumes the tap, while
        // false leaves the map's default marker handling for markers without an ItemTag.
        map?.setOnMarkerClickListener { marker ->
            val tag = (marker.tag as? ItemTag)
            if (tag != null) {
                showLaboratoryInfo(tag.itemId)
                return@setOnMarkerClickListener true
            }
            false
        }
        showLoader(false)
    }

    private fun showLoader(value: Boolean) {
        goneAndShowAnimation(if (value) listOf() else listOf(pbLoader), if (value) listOf(pbLoader) else listOf())
    }

    private fun showLaboratoryInfo(labId: Long) {
        screensManager.showScreen(LaboratoryInfoPopup.newInstance(labId))
    }

    private fun addMarkersToMap(labs: List<LaboratoryPresModel>) {
        if (labs.isNotEmpty()) {
            for (item in labs) {
                // Each lab becomes one cluster item: its id, a bitmap drawn from a LabMarker view,
                // and its lat/lng.
                markerClusterManager.addItem(PresModelItem(item.id, createBitmap(LabMarker(requireContext(), item)),
                        Coordinates(item.lat, item.lng)))
            }
        }
        // Runs even for an empty list, so the clusters are recomputed and redrawn either way.
        markerClusterManager.cluster()
    }

    private fun updateCurrentLocation() {
        enableCurrentLocation()
        bCurrentLocation?.visible()
    }

    private fun enableCurrentLocation() {
        // Either fine or coarse location permission is enough. With neither, the blue dot stays
        // off, although updateCurrentLocation still shows bCurrentLocation.
        if (ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map?.isMyLocationEnabled = true
            // The map's own button stays hidden because bCurrentLocation takes its place.
            map?.uiSettings?.isMyLocationButtonEnabled = false
        }
    }

    companion object {
        private const val START_ZOOM_LEVEL = 14f
    }
}
