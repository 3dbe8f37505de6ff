/*
 * Shows laboratories as clustered, clickable markers on a Google map, with zoom and
 * current-location buttons. initView binds the buttons, requests the map asynchronously and
 * observes the view model's state, event and location streams. The cluster manager exists only
 * once the map is ready, so lab lists that arrive earlier are parked in pendingLabs and drawn from
 * the map callback. Tapping a lab marker opens a details popup for the telecheckup step. Location
 * updates turn on the map's location layer when a location permission is granted, and reveal the
 * custom location button.
 */
package ru.velnevan.app.ui.labaratory.lab_map

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.labaratory.LaboratoryScreen
import ru.velnevan.app.ui.labaratory.details.LaboratoryDetailsPopup
import ru.velnevan.app.ui.labaratory.markers.LabMarker
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.logD
import ru.velnevan.utils.ui.createBitmap
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.marker_map_render.Coordinates
import ru.velnevan.views.marker_map_render.ItemTag
import ru.velnevan.views.marker_map_render.PresModelItem
import ru.velnevan.views.marker_map_render.ResourcesRenderer

class LabMapScreen : MvvmScreen<LabMapViewModel>(R.layout.s_lab_map) {

    companion object {

        /**
         * Zoom level that goToLocation uses whenever it recentres the camera.
         */
        private const val START_ZOOM_LEVEL = 14f

        private const val ARG_TELECHECKUP_STEP_ID = "ARG_TELECHECKUP_STEP_ID"

        /**
         * A new fragment has no arguments, so the elvis branch always creates the bundle holding
         * the step id.
         */
        fun newInstance(telecheckupStepId: Long): LabMapScreen {
            return LabMapScreen().apply {
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_TELECHECKUP_STEP_ID, telecheckupStepId)
                }
            }
        }

    }

    /**
     * Null when the fragment has no arguments. showLaboratoryInfo does nothing in that case.
     */
    private val telecheckupStepId by lazy { arguments?.getLong(ARG_TELECHECKUP_STEP_ID) }

    /**
     * The step id is handed to Koin as a definition parameter for the view model.
     */
    override val viewModel: LabMapViewModel by viewModel { parametersOf(telecheckupStepId) }

    private var pbLoader: LoaderDrView? = null
    private var bZoomIn: AppCompatImageView? = null
    private var bZoomOut: AppCompatImageView? = null
    private var bCurrentLocation: AppCompatImageView? = null

    private var map: GoogleMap? = null

    /**
     * Assigned only inside the getMapAsync callback. showContent checks isInitialized before
     * touching it.
     */
    private lateinit var markerClusterManager: ClusterManager<PresModelItem>

    /**
     * Holds the latest lab list that arrived before the map was ready. It is cleared once that
     * list is drawn.
     */
    private var pendingLabs: List<LabPresModel>? = null

    override fun initView(view: View) {
        bZoomIn = view.findViewById(R.id.bZoomIn)
        bZoomOut = view.findViewById(R.id.bZoomOut)
        bCurrentLocation = view.findViewById(R.id.bCurrentLocation)
        pbLoader = view.findViewById(R.id.pbLoader)

        // The cast throws if R.id.map does not hold a SupportMapFragment.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync {
            it.uiSettings.isMyLocationButtonEnabled = false
            // Reclusters every time the camera stops moving, so marker grouping follows pans and
            // zooms.
            it.setOnCameraIdleListener { markerClusterManager.cluster() }
            map = it
            markerClusterManager = ClusterManager(context, map)
            // The renderer stays null if the fragment has lost its context by the time the map
            // arrives.
            markerClusterManager.renderer = map?.let { googleMap ->
                context?.let { ctx ->
                    ResourcesRenderer(ctx, googleMap, markerClusterManager)
                }
            }
            // Cleared before showContent runs, because that call now passes the isInitialized
            // check and draws the list.
            pendingLabs?.let { labs ->
                pendingLabs = null
                showContent(labs)
            }
            // Centres the map once it exists, since an earlier goToLocation call would find map
            // null.
            viewModel.goToCurrentLocation()
        }

        bCurrentLocation?.setOnClickListener {
            viewModel.goToCurrentLocation()
        }

        bZoomIn?.setOnClickListener {
            map?.animateCamera(CameraUpdateFactory.zoomIn())
        }

        bZoomOut?.setOnClickListener {
            map?.animateCamera(CameraUpdateFactory.zoomOut())
        }

        // Registered immediately, without waiting for the map, which is why showContent has to
        // handle the not-ready case.
        with(viewModel) {
            // Content may arrive before getMapAsync finishes, in which case it is held in
            // pendingLabs and shown once the clusterManager is assigned.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> showLoader(true)
                    is ScreenState.Content -> showContent(it.items)
                }
            }
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Location -> goToMarkersLocation()
                }
            }
            observe(goToLocation, ::goToLocation)
            observe(updateCurrentLocation, ::updateCurrentLocation)
        }
    }

    private fun goToMarkersLocation() {
        viewModel.goToCurrentLocation()
    }

    /**
     * Until the cluster manager exists, this stores the list and returns, leaving the loader
     * visible.
     */
    private fun showContent(models: List<LabPresModel>) {
        if (!::markerClusterManager.isInitialized) {
            pendingLabs = models
            return
        }
        addMarkersToMap(models)
        // Returning true consumes taps on lab markers. Any other marker falls back to the map's
        // default handling.
        map?.setOnMarkerClickListener {
            val tag = it.tag
            if (tag is ItemTag) {
                showLaboratoryInfo(tag.itemId)
                return@setOnMarkerClickListener true
            }
            return@setOnMarkerClickListener false
        }
        showLoader(false)
    }

    /**
     * Adds items without removing earlier ones. cluster() then redraws the markers, even when the
     * list is empty.
     */
    private fun addMarkersToMap(labs: List<LabPresModel>) {
        if (labs.isNotEmpty()) {
            labs.forEach {
                val bitmap = LabMarker(requireContext(), it).createBitmap()
                markerClusterManager.addItem(
                    PresModelItem(
                        id = it.id,
                        bitmap,
                        position = Coordinates(it.latitude, it.longitude)
                    )
                )
            }
        }
        markerClusterManager.cluster()
    }

    /**
     * true puts the loader in the second list passed to goneAndShowAnimation, and false puts it in
     * the first.
     */
    private fun showLoader(value: Boolean) {
        goneAndShowAnimation(
            if (value) emptyList() else listOf(pbLoader),
            if (value) listOf(pbLoader) else emptyList()
        )
    }

    /**
     * When a lab is chosen in the popup, closeUntil is called for the popup class and then for
     * LaboratoryScreen.
     */
    private fun showLaboratoryInfo(labId: Long) {
        if (telecheckupStepId != null) {
            val laboratoryDetailsPopup = LaboratoryDetailsPopup.newInstance(
                telecheckupStepId = telecheckupStepId!!,
                laboratoryId = labId
            ).apply {
                onLaboratorySelected = {
                    screensManager.closeUntil(LaboratoryDetailsPopup::class.java, true)
                    screensManager.closeUntil(LaboratoryScreen::class.java, true)
                }
            }
            screensManager.showScreen(laboratoryDetailsPopup)
        }
    }

    /**
     * moveCamera jumps straight to the point without animation, always at START_ZOOM_LEVEL.
     */
    private fun goToLocation(coordinates: Coordinates) {
        map?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(coordinates.lat, coordinates.long),
                START_ZOOM_LEVEL
            )
        )
    }

    /**
     * Each update re-enables the location layer and makes the current-location button visible.
     */
    private fun updateCurrentLocation(location: Location) {
        enableCurrentLocation()
        logD(location.toString())
        bCurrentLocation?.visible()
    }

    /**
     * The lint warning is suppressed because the permission is checked by hand just below.
     */
    @SuppressLint("MissingPermission")
    private fun enableCurrentLocation() {
        // Either a fine or a coarse location grant is enough. With neither grant the map is left
        // unchanged.
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PERMISSION_GRANTED
        ) {
            map?.isMyLocationEnabled = true
            // The built-in button stays hidden because bCurrentLocation does the same job through
            // the view model.
            map?.uiSettings?.isMyLocationButtonEnabled = false
        }
    }


}
