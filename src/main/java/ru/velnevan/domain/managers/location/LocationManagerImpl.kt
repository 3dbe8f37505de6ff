/*
 * Wraps the fused location provider behind LocationManager. startLocation requests location
 * permissions and, once they are granted, registers locationCallback for periodic updates. Each
 * update replaces currentLocation and is emitted on a shared flow from a coroutine in this
 * object's own scope. getLastKnownLocation writes the same currentLocation from the provider's
 * cached fix, so both paths share it, and getCurrentLocation returns null until one of them
 * delivers a fix. endLocation unregisters the callback but leaves the coroutine scope running.
 */
package ru.velnevan.domain.managers.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.utils.logD

class LocationManagerImpl(
    private val context: Context,
    private val androidPermissionsService: AndroidPermissionsManager
) : LocationManager, CoroutineScope {

    companion object {
        /**
         * Tags this manager's permission request; the result callback in startLocation ignores
         * results that carry any other code.
         */
        private const val PERMISSIONS_REQUEST_CODE_LOCATION = 9999
    }

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    /**
     * Has no replay or buffer, so a fix emitted while nobody collects is lost, and emit waits
     * until every active collector has taken it.
     */
    private val _onLocationChangeSubject = MutableSharedFlow<Location>()
    private val onLocationChangeSharedFlow: SharedFlow<Location> = _onLocationChangeSubject.asSharedFlow()
    override fun getOnLocationChangeSharedFlow(): SharedFlow<Location> {
        return onLocationChangeSharedFlow
    }

    /**
     * Parent job of the coroutines that locationCallback launches through coroutineContext.
     */
    private val job = Job()

    private var currentLocation: Location? = null
    override fun getCurrentLocation(): Location? {
        return currentLocation
    }

    /**
     * Does nothing without fine or coarse permission; the callback runs only when the task
     * succeeds with a non-null fix, and that fix also becomes currentLocation.
     */
    override fun getLastKnownLocation(onLocationReadyCallback: (Location) -> Unit) {
        if (hasRequiredPermissions()) {
            // Exceptions thrown while registering the listener are logged and swallowed, so the
            // callback simply never fires.
            try {
                fusedLocationClient.lastLocation.addOnCompleteListener { task ->
                    // result of a failed task throws, so read it only on success
                    val location = if (task.isSuccessful) task.result else null
                    if (task.isSuccessful && location != null) {
                        logD("Last known location found: ${location.latitude}:${location.longitude}")
                        currentLocation = location
                        onLocationReadyCallback.invoke(location)
                    }
                }
            } catch (e: Exception) {
                logD(e.message)
            }
        }
    }

    /**
     * Receives periodic fixes once startLocation registers it; endLocation must pass this same
     * instance to removeLocationUpdates.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(lr: LocationResult) {
            // Assigned even when lastLocation is null, so a result without a fix clears the cached
            // location.
            currentLocation = lr.lastLocation
            logD("New location received: ${lr.lastLocation?.latitude}:${lr.lastLocation?.longitude}")
            lr.lastLocation?.let {
                // Emitting from a launched coroutine lets this callback return without suspending
                // on slow collectors.
                launch {
                    _onLocationChangeSubject.emit(it)
                }
            }
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
        }
    }

    /**
     * Default dispatcher plus job, so emissions run off the callback's thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    override fun startLocation() {
        androidPermissionsService.requestPermissions(
            PERMISSIONS_REQUEST_CODE_LOCATION,
            { requestCode, granted ->
                if (requestCode == PERMISSIONS_REQUEST_CODE_LOCATION && granted) {
                    // Asks for high-accuracy fixes about every 5000 ms, accepts them as often as
                    // every 1000 ms, and does not wait for an accurate first fix.
                    val locationRequest = LocationRequest.Builder(
                        Priority.PRIORITY_HIGH_ACCURACY, 5000
                    )
                        .setWaitForAccurateLocation(false)
                        .setMinUpdateIntervalMillis(1000)
                        .build()

                    val builder = LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest)

                    val client: SettingsClient = LocationServices.getSettingsClient(context)
                    client.checkLocationSettings(builder.build())

                    // Updates are delivered on the Looper of the thread that runs this permission
                    // callback; if that thread has no Looper, or permission was lost meanwhile,
                    // nothing is registered.
                    val looper = Looper.myLooper()
                    if (looper != null && hasRequiredPermissions()) {
                        fusedLocationClient.requestLocationUpdates(
                            locationRequest, locationCallback, looper
                        )
                    }
                }
            },
            listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }

    override fun endLocation() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * True when either fine or coarse location is granted, so approximate-only access still
     * counts.
     */
    private fun hasRequiredPermissions(): Boolean {
        return ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
}
