/*
 * Defines location access: a cached fix, a one-shot last-known lookup, starting and stopping
 * updates, and a stream of new fixes.
 */
package ru.velnevan.domain.managers.location

import android.location.Location
import kotlinx.coroutines.flow.SharedFlow

interface LocationManager {
    fun getCurrentLocation(): Location?
    fun getLastKnownLocation(onLocationReadyCallback: (Location) -> Unit)
    fun startLocation()
    fun endLocation()

    fun getOnLocationChangeSharedFlow(): SharedFlow<Location>
}
