/*
 * Turns map camera moves into clinic requests for the visible area, filtered by the chosen
 * specialization, and posts each result as screen state. Every response is merged into a running
 * list used for lookups by id, while only clinics not yet shown on the current map go out as
 * Content. Location requests post coordinates for the map to move to, with a fixed fallback point.
 */
package ru.velnevan.app.ui.clinic.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLngBounds

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.MapViewPort
import ru.velnevan.data.api.network.models.MapViewPort.Corner
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.location.LocationManager
import ru.velnevan.views.marker_map_render.Coordinates
import ru.velnevan.widgets.clinic.ClinicPresModel

class ClinicsMapViewModel(
    private val clinicFilterRepository: ClinicFilterManager,
    private val clinicInteractor: ClinicInteractor,
    private val dialogsManager: DialogsManager,
    private val clinicToPresModelMapper: ClinicToPresModelMapper,
    private val locationManager: LocationManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _toLocation = MutableLiveData<Coordinates>()
    val toLocation: LiveData<Coordinates> = _toLocation

    /**
     * Target posted by setLocation when the location manager has no current location.
     */
    private val moscow = Coordinates(55.75583, 37.61778)

    /**
     * oldList holds every clinic emitted since the last onMapReady; newList is a buffer reused for
     * one emission.
     */
    private val oldList = arrayListOf<ClinicPresModel>()
    private val newList = arrayListOf<ClinicPresModel>()

    private val clinicsList = arrayListOf<Clinic>()

    fun onMapCameraChanged(bounds: LatLngBounds) {
        // The viewport goes as two string corners, north-west then south-east: bounds NE(55.8,
        // 37.7) and SW(55.7, 37.5) give Corner("55.8", "37.5") and Corner("55.7", "37.7").
        loadedClinics(
            MapViewPort(
                Corner(
                    bounds.northeast.latitude.toString(),
                    bounds.southwest.longitude.toString()
                ),
                Corner(
                    bounds.southwest.latitude.toString(),
                    bounds.northeast.longitude.toString()
                )
            )
        )
    }

    /** A new map shows no clinic yet, so every clinic counts as not seen. */
    fun onMapReady() {
        oldList.clear()
    }

    fun goToCurrentLocation() {
        // The last known location is ignored; after updates start, setLocation reads the current
        // one, and Location is posted after the target coordinates.
        locationManager.getLastKnownLocation { _ ->
            locationManager.startLocation()
            setLocation()
            _screenEvent.postValue(ScreenEvent.Location)
        }
    }

    fun findAndShowClinicInfo(id: Long) {
        // Searches every clinic loaded so far; an id not among them posts no event.
        val clinic = clinicsList.find { it.id == id }
        clinic?.let { _screenEvent.postValue(ScreenEvent.ShowClinic(it)) }
    }

    private fun loadedClinics(
        mapViewPort: MapViewPort? = null
    ) {
        // Each camera change launches its own coroutine and no earlier one is cancelled, so
        // results are applied in the order they arrive.
        viewModelScope.launch {
            val flow = clinicInteractor.getClinics(
                mapViewPort,
                clinicFilterRepository.filterSettings.specializationId
            ).map { list ->
                clinicsList.removeAll { old -> list.any { it.id == old.id } }
                clinicsList.addAll(list)
                list.mapData()
            }
            // The error path only shows a snackbar and posts no state here.
            flowHandler(
                flow,
                onSuccess = { data ->
                    _screenState.postValue(ScreenState.Content(data))
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    // Returns only clinics not yet seen; every clinic seen so far is kept in oldList
    internal fun List<Clinic>.mapData(): List<ClinicPresModel> {
        newList.clear()
        // oldList is cleared only for a new map, so a clinic returned again after the camera moves
        // is dropped here, and each Content state holds only clinics not shown on this map.
        outer@ for (clinicNew in this) {
            // Only the first clinic after onMapReady takes this branch, since oldList is no longer
            // empty once it is added.
            if (oldList.isEmpty()) {
                newList.add(clinicToPresModelMapper.map(clinicNew))
                oldList.add(clinicToPresModelMapper.map(clinicNew))
                continue
            }
            for (clinicOld in oldList) {
                if (clinicOld.id == clinicNew.id) continue@outer
            }
            newList.add(clinicToPresModelMapper.map(clinicNew))
            oldList.add(clinicToPresModelMapper.map(clinicNew))
        }
        // A copy is returned because the next call clears newList.
        return newList.toList()
    }

    private fun setLocation(){
        val location = locationManager.getCurrentLocation()
        if (location != null) {
            _toLocation.postValue(Coordinates(location.latitude, location.longitude))
        } else {
            _toLocation.postValue(moscow)
        }
    }

}
