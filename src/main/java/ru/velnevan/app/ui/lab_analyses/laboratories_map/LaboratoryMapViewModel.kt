/*
 * Holds the laboratory map screen's state. Each camera move turns the visible bounds into a
 * viewport, asks the interactor for laboratories inside it, and posts only the ones not delivered
 * before as Content. oldList remembers every laboratory delivered since the last onMapReady call,
 * so onMapReady must run when a fresh map appears, or known laboratories would be withheld. The
 * location path posts coordinates through toLocation and then fires a Location event.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLngBounds

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map

import ru.velnevan.app.ui.lab_analyses.LaboratoryToPresModelMapper
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.MapViewPort
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.managers.location.LocationManager
import ru.velnevan.views.marker_map_render.Coordinates
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryPresModel

class LaboratoryMapViewModel(
    private val analyzesInteractor: AnalyzesInteractor,
    private val locationManager: LocationManager,
    private val laboratoryMapper: LaboratoryToPresModelMapper,
) : ViewModel() {

    /**
     * Starts as Loading; afterwards only the load results change it, to Content or Error.
     */
    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent: MutableLiveData<ScreenEvent> = MutableLiveData()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _toLocation: MutableLiveData<Coordinates> = MutableLiveData()
    val toLocation: LiveData<Coordinates> = _toLocation

    /**
     * Last visible area from onMapCameraChanged; it stays null until the camera first moves, and
     * loadLaboratories passes it on even then.
     */
    private var coordinatesMap: MapViewPort? = null

    private val moscow: Coordinates = Coordinates(55.75583, 37.61778)

    /**
     * oldList grows across loads, while newList is scratch space for one mapData call, which
     * returns a copy so a later clear does not alter what was posted.
     */
    private val oldList: MutableList<LaboratoryPresModel> = mutableListOf()
    private val newList: MutableList<LaboratoryPresModel> = mutableListOf()

    fun onMapCameraChanged(bounds: LatLngBounds) {

        // The corner fields pair each latitude with the opposite corner's longitude, so
        // topLeftCorner holds the northwest point and bottomRightCorner the southeast point of the
        // visible area.
        coordinatesMap =
            MapViewPort(
                topLeftCorner = MapViewPort.Corner(
                    lat = bounds.northeast.latitude.toString(),
                    lng = bounds.southwest.longitude.toString()
                ),
                bottomRightCorner = MapViewPort.Corner(
                    lat = bounds.southwest.latitude.toString(),
                    lng = bounds.northeast.longitude.toString()
                )
            )

        loadLaboratories()
    }

    fun loadLaboratories() {

        viewModelScope.launch {
            // The mapping runs inside the flow, so mapData updates oldList for each emitted list
            // before onSuccess posts it.
            flowHandler(
                scope = this,
                flow = analyzesInteractor
                    .getAnalyzesLaboratoriesMap(coordinatesMap)
                    .map { mapData(it) },
                onSuccess = {
                    _screenState.postValue(ScreenState.Content(it))
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )

        }
    }

    // Returns only laboratories that have not been seen before and remembers them in oldList
    private fun mapData(list: List<AnalysisLaboratory>): List<LaboratoryPresModel> {

        newList.clear()

        list.forEach { laboratory ->

            when {
                // On a fresh map only the first laboratory of a call takes this branch; after it
                // is added oldList is no longer empty, so the rest go through the id check.
                oldList.isEmpty() -> {
                    newList.add(laboratoryMapper.map(laboratory))
                    oldList.add(laboratoryMapper.map(laboratory))
                }
                else -> {
                    // One flag per remembered laboratory; the incoming one counts as new only if
                    // no id matches. Example: with oldList ids 1 and 2, incoming 2 and 3 yields
                    // newList [3] and oldList 1, 2, 3; an id repeated within one list is kept
                    // once.
                    var existInQuestionList = listOf<Boolean>()
                    oldList.forEach { laboratoryOld ->
                        if (laboratory.id == laboratoryOld.id) {
                            existInQuestionList = existInQuestionList + true
                        } else {
                            existInQuestionList = existInQuestionList + false

                        }
                    }
                    if (!existInQuestionList.contains(true)) {
                        newList.add(laboratoryMapper.map(laboratory))
                        oldList.add(laboratoryMapper.map(laboratory))
                    }
                }
            }
        }

        return newList.toList()
    }

    /** A new map shows no laboratory yet, so every laboratory counts as not seen. */
    fun onMapReady() {
        oldList.clear()
    }

    fun goToCurrentLocation() {
        // Everything below runs only inside the callback handed to getLastKnownLocation, so
        // nothing is posted unless the manager invokes it.
        locationManager.getLastKnownLocation {
            locationManager.startLocation()
            setLocation()
            _screenEvent.postValue(ScreenEvent.Location)
        }
    }

    private fun setLocation() {
        val location = locationManager.getCurrentLocation()
        // Falls back to the fixed moscow coordinates when getCurrentLocation returns null.
        _toLocation.postValue(
            location?.let { loc ->
                Coordinates(
                    lat = loc.latitude,
                    long = loc.longitude
                )
            }
                ?: moscow
        )
    }
}
