/*
 * Implements clinic operations by running each data source call inside a cold flow that emits its
 * result once. A successful partner switch also broadcasts on onClinicChanged, but only while the
 * flow returned by changePartner is being collected.
 */
package ru.velnevan.domain.interactor.clinic

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.clinic.ClinicDataSource
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.MapViewPort
import ru.velnevan.data.api.network.models.Partner

class ClinicInteractorImpl(
    private val clinicDataSource: ClinicDataSource
) : ClinicInteractor {

    /**
     * There is no replay and no buffer, so an emit with no subscribers is dropped, and late
     * subscribers never see earlier changes.
     */
    private val _onClinicChanged = MutableSharedFlow<Unit>()

    override val onClinicChanged: SharedFlow<Unit> = _onClinicChanged.asSharedFlow()

    override fun getAll(): Flow<List<Partner>> {
        return flow { emit(clinicDataSource.getAll()) }
    }

    override fun changePartner(id: Long): Flow<Boolean> {
        return flow {
            val changed = clinicDataSource.changePartner(id)
            // The signal goes out before the result, so observers hear of the change before this
            // collector gets true, and false sends nothing.
            if (changed) {
                _onClinicChanged.emit(Unit)
            }
            emit(changed)
        }
    }

    override fun getClinics(
        mapViewPort: MapViewPort?,
        specializationId: Long?
    ): Flow<List<Clinic>> {
        return flow {
            emit(clinicDataSource.getClinics(mapViewPort, specializationId))
        }
    }

    override fun getFilterRanges(): Flow<ClinicFilterRanges> {
        return flow { emit(clinicDataSource.getFilterRanges()) }
    }

}
