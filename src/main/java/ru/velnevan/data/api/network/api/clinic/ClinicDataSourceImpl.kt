/*
 * Implements ClinicDataSource over ClinicApi, running each Call through executeWithResponse. A
 * loader returns the response data when success is set and the data is non-null. Otherwise it
 * throws a plain Exception. changePartner instead passes the response to checkForSuccess and
 * returns its Boolean. getClinics turns a map viewport into flat corner coordinates in the request
 * body.
 */
package ru.velnevan.data.api.network.api.clinic

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.MapViewPort
import ru.velnevan.data.api.network.models.Partner
import ru.velnevan.data.api.network.requests.PostClinicRequestBody
import ru.velnevan.data.api.network.requests.PostClinicsRequestBody

class ClinicDataSourceImpl(private val clinicApi: ClinicApi) : ClinicDataSource, RetrofitDataSource {
    /**
     * The partner list comes from the GET clinic endpoint, the same path that changePartner posts
     * to.
     */
    override fun getAll(): List<Partner> {
        val response = executeWithResponse { clinicApi.getClinic() }
        if (response.success) {
            return response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun changePartner(id: Long): Boolean {
        // Only the partner id goes into the request body. The Boolean comes from checkForSuccess
        // and is not thrown, unlike the loaders.
        return checkForSuccess(executeWithResponse {
            clinicApi.postClinic(
                PostClinicRequestBody(id)
            )
        })
    }

    /**
     * Sends both corners of the viewport as they are; a null viewport leaves the bounds null.
     */
    override fun getClinics(mapViewPort: MapViewPort?, specializationId: Long?): List<Clinic> {
        // Each corner is checked separately, so a viewport with only topLeftCorner set sends its
        // longitude and latitude and leaves both bottom-right values null.
        val response = executeWithResponse {
            clinicApi.postClinics(
                PostClinicsRequestBody(
                    specializationId = specializationId,
                    topLeftLongitude = mapViewPort?.topLeftCorner?.lng,
                    topLeftLatitude = mapViewPort?.topLeftCorner?.lat,
                    bottomRightLongitude = mapViewPort?.bottomRightCorner?.lng,
                    bottomRightLatitude = mapViewPort?.bottomRightCorner?.lat,
                )
            )
        }
        if (response.success) {
            return response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun getFilterRanges(): ClinicFilterRanges {
        val response = executeWithResponse { clinicApi.getClinicFilterSettings() }
        if (response.success) {
            return response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }
}
