/*
 * Implements the specialization queries by delegating each one to the injected data source inside
 * a cold flow builder. Each flow makes one data-source call per collection, emits that single
 * result and completes. Exceptions from the data source propagate to the collector, and nothing is
 * loaded until collection begins.
 */
package ru.velnevan.domain.interactor.specializations

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.specializations.SpecializationsDataSource
import ru.velnevan.data.api.network.models.AppointmentType
import ru.velnevan.data.api.network.models.DutySpecialization
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.SpecializationDetails

class SpecializationsInteractorImpl(
    private val specializationsDataSource: SpecializationsDataSource
) : SpecializationsInteractor {

    /**
     * The null default is inherited from the interface, and receptionTypeId is passed to the data
     * source unchanged.
     */
    override fun getSpecializations(receptionTypeId: Long?): Flow<List<Specialization>> =
        flow {
            val list = specializationsDataSource.loadSpecializationsFromServer(receptionTypeId)
            emit(list)
        }

    /**
     * The details for this id are fetched again on every collection; no caching happens here.
     */
    override fun getSpecializationDetails(id: Long): Flow<SpecializationDetails> = flow {
        val details = specializationsDataSource.loadSpecializationDetailsFromServer(id)
        emit(details)
    }

    override fun getDutySpecializations(): Flow<List<DutySpecialization>> = flow {
        val list = specializationsDataSource.loadDutySpecializationsFromServer()
        emit(list)
    }

    /**
     * As with the other queries, creating this flow does no work until it is collected.
     */
    override fun getAppointmentTypesForSpecialization(specializationId: Long): Flow<List<AppointmentType>> =
        flow {
            val list = specializationsDataSource.loadAppointmentTypesForSpecialization(specializationId)
            emit(list)
        }

}
