/*
 * Shows clinics as clustered markers on a Google map and connects the map to ClinicsMapViewModel.
 * initView binds the buttons, then waits for the map asynchronously. Once the map is ready it
 * creates the cluster manager and renderer, notifies the view model, and requests the current
 * location. From then on, each camera stop sends the visible bounds to the view model and shows
 * the loader. A Content state adds markers and hides the loader. A marker click passes the clinic
 * id back to the view model, and a ShowClinic event opens the info popup.
 */
package ru.velnevan.app.ui.clinic.map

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
import ru.velnevan.app.ui.clinic.markers.ClinicMarker
import ru.velnevan.app.ui.clinic_info.ClinicInfoPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.ui.createBitmap
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.marker_map_render.Coordinates
import ru.velnevan.views.marker_map_render.ItemTag
import ru.velnevan.views.marker_map_render.PresModelItem
import ru.velnevan.views.marker_map_render.ResourcesRenderer
import ru.velnevan.widgets.clinic.ClinicPresModel

class ClinicsMapScreen: MvvmScreen<ClinicsMapViewModel>(R.layout.s_clinics_map) {

    override val viewModel by viewModel<ClinicsMapViewModel>()
    /**
     * Null until the getMapAsync callback runs, so before then the zoom buttons and camera moves
     * do nothing.
     */
    private var map: GoogleMap? = null
    private var bZoomIn: AppCompatImageView? = null
    private var bZoomOut: AppCompatImageView? = null
    private var bCurrentLocation: AppCompatImageView? = null
    private var pbLoader: LoaderDrView? = null
    /**
     * Created in the map-ready callback; addMarkersToMap and the camera idle listener both read
     * it, so they must not run before that callback.
     */
    private lateinit var markerClusterManager: ClusterManager<PresModelItem>

    override fun initView(view: View) {
        bZoomIn = view.findViewById(R.id.bZoomIn)
        bZoomOut = view.findViewById(R.id.bZoomOut)
        bCurrentLocation = view.findViewById(R.id.bCurrentLocation)
        pbLoader = view.findViewById(R.id.pbLoader)
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync { googleMap ->
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            // Fires each time a pan or zoom settles. It reports the visible bounds to the view
            // model and shows the loader, which showContent hides again when items arrive.
            googleMap.setOnCameraIdleListener {
                map?.projection?.visibleRegion?.latLngBounds?.let {
                    viewModel.onMapCameraChanged(it)}
                showLoader(true)
                // Fails fast if the cluster manager has not been initialized yet
                markerClusterManager
            }
            // Assigned before the view model is notified below, so anything triggered by
            // onMapReady or goToCurrentLocation already finds a non-null map.
            map = googleMap
            markerClusterManager = ClusterManager(context, map)
            map?.let { map ->
                markerClusterManager.renderer = context?.let { ResourcesRenderer(it, map, markerClusterManager) }
            }
            viewModel.onMapReady()
            viewModel.goToCurrentLocation()
        }

    bCurrentLocation?.setOnClickListener { viewModel.goToCurrentLocation() }

    bZoomIn?.setOnClickListener { map?.animateCamera(CameraUpdateFactory.zoomIn()) }

    bZoomOut?.setOnClickListener { map?.animateCamera(CameraUpdateFactory.zoomOut()) }

        viewModel.apply {
            observe(screenState){ state ->
                when(state) {
                    is ScreenState.Loading -> showLoader(true)
                    is ScreenState.Content -> showContent(state.items)
                }
            }
            observe(screenEvent) {event ->
                when(event) {
                    is ScreenEvent.Location -> updateCurrentLocation()
                    is ScreenEvent.ShowClinic -> showClinicInfo(event.clinic)
                }
            }
            // Each emitted Coordinates value moves the camera instantly, without animation, to
            // START_ZOOM_LEVEL.
            observe(toLocation, ::goToLocation)
        }
    }

    private fun goToLocation(coordinates: Coordinates) {
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(coordinates.lat, coordinates.long),
            START_ZOOM_LEVEL))
    }

    private fun showContent(list: List<ClinicPresModel>) {
        addMarkersToMap(list)
        // The listener is replaced on every Content state. Only markers whose tag is an ItemTag
        // are handled here; returning true consumes the click so the map skips its default marker
        // behaviour, while false leaves the click to the map.
        map?.setOnMarkerClickListener { marker ->
            val id = marker.tag
            if (id as? ItemTag != null) {
                findClinicList(id.itemId)
                true
            }
            else {
                 false
            }
        }
        showLoader(false)
    }

    private fun showLoader(value: Boolean) {
        // For example, value true hides nothing and shows pbLoader, while false hides pbLoader and
        // shows nothing.
        val listToHide = if (value) emptyList<View>() else listOf(pbLoader)
        val listToShow = if (value) listOf(pbLoader) else emptyList()
        goneAndShowAnimation(listToHide, listToShow)
    }

    private fun showClinicInfo(clinic: Clinic) {
        screensManager.showScreen(ClinicInfoPopup.newInstance(clinic))
    }

    /**
     * The clinic id arrives from a marker's ItemTag in showContent.
     */
    private fun findClinicList(clinicId: Long) {
        viewModel.findAndShowClinicInfo(clinicId)
    }

    private fun addMarkersToMap(clinics: List<ClinicPresModel>) {
        // With an empty list no items are added, but cluster() still runs over whatever the
        // manager already holds.
        if (clinics.isNotEmpty()) {
            // Each clinic becomes one cluster item carrying its id, a bitmap drawn from
            // ClinicMarker, and its coordinates.
            clinics.forEach { clinic ->
                val bitmap = ClinicMarker(requireContext(), clinic).createBitmap()
                markerClusterManager.addItem(PresModelItem(clinic.id, bitmap,
                    Coordinates(clinic.latitude, clinic.longitude) ))
            }
        }
        markerClusterManager.cluster()
    }

    private fun updateCurrentLocation() {
        enableCurrentLocation()
        bCurrentLocation?.visible()
    }

    private fun enableCurrentLocation() {
        // Either fine or coarse permission is enough. Without both, the location layer stays off,
        // yet updateCurrentLocation still shows bCurrentLocation.
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            ||
            ActivityCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED)
        {
            map?.isMyLocationEnabled = true
            // The built-in button stays off because bCurrentLocation, which calls
            // goToCurrentLocation, takes its place.
            map?.uiSettings?.isMyLocationButtonEnabled = false
        }
    }

    companion object {
        /**
         * Zoom level applied by goToLocation on every camera jump.
         */
        private const val START_ZOOM_LEVEL = 14f
    }
}
