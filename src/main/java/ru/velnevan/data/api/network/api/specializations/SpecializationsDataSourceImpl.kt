/*
 * Implements SpecializationsDataSource over SpecializationsApi with the same check as the shop
 * source: success with data returns the payload, anything else throws a bare Exception. Only
 * loadSpecializationDetailsFromServer reshapes the payload.
 */
package ru.velnevan.data.api.network.api.specializations

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.AppointmentType
import ru.velnevan.data.api.network.models.DutySpecialization
import ru.velnevan.data.api.network.models.Specialization
import ru.velnevan.data.api.network.models.SpecializationDetails

internal class SpecializationsDataSourceImpl(
    private val specializationsApi: SpecializationsApi
) : SpecializationsDataSource, RetrofitDataSource {

    override fun loadSpecializationsFromServer(receptionTypeId: Long?): List<Specialization> {
        val response =
            executeWithResponse { specializationsApi.getSpecializations(receptionTypeId) }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun loadSpecializationDetailsFromServer(id: Long): SpecializationDetails {
        val response = executeWithResponse {
            specializationsApi.getReferenceSpecializations(id)
        }

        return if (response.success) {
            // Only the first element of the returned collection is kept; an empty collection makes
            // first() throw NoSuchElementException instead of the plain Exception used elsewhere.
            return response.data?.first() ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun loadDutySpecializationsFromServer(): List<DutySpecialization> {
        val response = executeWithResponse { specializationsApi.getDutySpecializations() }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * Appointment types come from the single-specialization endpoint, and its payload is returned
     * directly as the list.
     */
    override fun loadAppointmentTypesForSpecialization(specializationId: Long): List<AppointmentType> {
        val response = executeWithResponse {
            specializationsApi.getSpecializationId(specializationId)
        }

        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }
}
