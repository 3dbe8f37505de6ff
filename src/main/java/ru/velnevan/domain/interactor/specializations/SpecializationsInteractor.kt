/*
 * Declares read-only queries for specializations, their details, duty specializations and the
 * appointment types of one specialization. Each query is returned as a Flow.
 */
package ru.velnevan.domain.interactor.specializations

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.AppointmentType
import ru.velnevan.data.api.network.models.DutySpecialization
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.SpecializationDetails

interface SpecializationsInteractor {

    /**
     * receptionTypeId defaults to null, so callers may omit it.
     */
    fun getSpecializations(receptionTypeId: Long? = null): Flow<List<Specialization>>

    fun getSpecializationDetails(id: Long): Flow<SpecializationDetails>

    fun getDutySpecializations(): Flow<List<DutySpecialization>>

    fun getAppointmentTypesForSpecialization(specializationId: Long): Flow<List<AppointmentType>>

}
