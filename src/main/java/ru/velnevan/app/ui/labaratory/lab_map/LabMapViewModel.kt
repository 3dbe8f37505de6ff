/*
 * Drives a laboratory map: on creation it collects location changes and waits for the last known
 * position, then starts location updates and loads this step's laboratories. The loaded list
 * becomes Content state followed by a Location event, and each received position goes to
 * updateCurrentLocation. All outputs use postValue, so they can be set from any thread.
 */
package ru.velnevan.app.ui.labaratory.lab_map

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.managers.location.LocationManager
import ru.velnevan.views.marker_map_render.Coordinates

class LabMapViewModel(
    private val telecheckupStepId: Long,
    private val locationManager: LocationManager,
    private val telecheckupInteractor: TelecheckupInteractor,
    val laboratoryToPresModelMapper: LaboratoryToPresModelMapper,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Starts as Loading and changes only when the laboratory list loads; on error it stays
     * Loading.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState>
        get() = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent>
        get() = _screenEvent

    private val _updateCurrentLocation = MutableLiveData<Location>()
    val updateCurrentLocation: LiveData<Location>
        get() = _updateCurrentLocation

    private val _goToLocation = MutableLiveData<Coordinates>()
    val goToLocation: LiveData<Coordinates>
        get() = _goToLocation

    // Fallback position when the current location is unknown
    private val moscow = Coordinates(55.75583, 37.61778)

    /**
     * The location-change collector is launched before the callback that starts location updates.
     */
    init {
        subscribeOnLocationChangeSubject()
        loadedLabsFormMap()
    }

    private fun loadedLabsFormMap() {
        // Location updates and the laboratory load start only inside this callback, so nothing
        // loads until the last known location is delivered.
        locationManager.getLastKnownLocation { location ->
            locationManager.startLocation()
            updateLaboratoryMarkers()
            _updateCurrentLocation.postValue(location)
        }
    }

    private fun updateLaboratoryMarkers() {
        // Each Laboratory is mapped inside the flow, so its marker bitmap is fetched before
        // onSuccess receives the list.
        viewModelScope.launch {
            flowHandler(
                flow = telecheckupInteractor.getLaboratoriesForTelecheckup(telecheckupStepId).map { list ->
                    list.map { laboratoryToPresModelMapper.map(it) }
                },
                onSuccess = { laboratories ->
                    _screenState.postValue(ScreenState.Content(laboratories))
                    _screenEvent.postValue(ScreenEvent.Location)
                },
                onError = { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    fun goToCurrentLocation() {
        // The let block yields non-null coordinates, so the elvis fallback runs only when
        // getCurrentLocation returns null.
        locationManager.getCurrentLocation()?.let {
            Coordinates(it.latitude, it.longitude).also { coordinates ->
                _goToLocation.postValue(coordinates)
            }
        } ?: _goToLocation.postValue(moscow)
    }

    private fun subscribeOnLocationChangeSubject() {
        // postValue keeps only the latest position if several arrive before the main thread
        // delivers them.
        viewModelScope.launch {
            flowHandler(
                flow = locationManager.getOnLocationChangeSharedFlow(),
                onSuccess = { location ->
                    _updateCurrentLocation.postValue(location)
                }
            )
        }
    }
}
