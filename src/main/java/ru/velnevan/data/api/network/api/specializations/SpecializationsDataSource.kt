/*
 * Contract for loading specialization models. Overrides cannot redeclare defaults, so the null
 * default on receptionTypeId here also applies to calls made on the implementation.
 */
package ru.velnevan.data.api.network.api.specializations

import ru.velnevan.data.api.network.models.AppointmentType
import ru.velnevan.data.api.network.models.DutySpecialization
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.SpecializationDetails

interface SpecializationsDataSource {
    fun loadSpecializationsFromServer(receptionTypeId: Long? = null): List<Specialization>
    fun loadDutySpecializationsFromServer(): List<DutySpecialization>
    fun loadAppointmentTypesForSpecialization(specializationId: Long): List<AppointmentType>
    fun loadSpecializationDetailsFromServer(id: Long): SpecializationDetails
}
