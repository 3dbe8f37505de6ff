/*
 * Declares clinic and partner operations as flows: listing partners, switching partner, loading
 * clinics for an optional view port and specialization, and fetching filter ranges, plus a shared
 * change signal.
 */
package ru.velnevan.domain.interactor.clinic

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.MapViewPort
import ru.velnevan.data.api.network.models.Partner

interface ClinicInteractor {
    fun getAll(): Flow<List<Partner>>
    fun changePartner(id: Long): Flow<Boolean>
    fun getClinics(mapViewPort: MapViewPort? = null, specializationId: Long?): Flow<List<Clinic>>
    fun getFilterRanges(): Flow<ClinicFilterRanges>
    val onClinicChanged: SharedFlow<Unit>
}
