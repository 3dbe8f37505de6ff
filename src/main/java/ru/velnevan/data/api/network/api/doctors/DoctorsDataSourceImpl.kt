/*
 * Turns the doctor-related Retrofit calls of DoctorsApi into plain return values for the data
 * layer. Each method builds its request inside an executeWithResponse block, then reads the
 * success flag and data of the returned wrapper. A successful response yields its data, while a
 * failed one, or a successful one with null data, ends in a bare Exception. The two doctor-list
 * queries share the same filter mapping from ClinicFilterSettings. The expert request alone
 * reports its outcome as a Boolean through checkForSuccess instead of throwing.
 */
package ru.velnevan.data.api.network.api.doctors

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.data.api.network.models.DoctorReview
import ru.velnevan.data.api.network.requests.PostDoctorsIdReceptionTypesRequestBody
import ru.velnevan.utils.formatTo

/**
 * Keeps no state besides doctorsApi, so its methods are independent of one another and may be
 * called in any order.
 */
internal class DoctorsDataSourceImpl(private val doctorsApi: DoctorsApi) : DoctorsDataSource,
    RetrofitDataSource {
    override fun loadDoctorsFromServer(
        search: String?,
        clinicFilterSettings: ClinicFilterSettings?
    ): List<Doctor> {
        // The filter values are formatted inside the block passed to executeWithResponse, so that
        // work runs under whatever handling the wrapper applies to the request itself.
        val response = executeWithResponse {
            // The date becomes a hyphen-separated year-month-day string and the times become
            // 24-hour hours and minutes, so a 9:05 PM start is sent as 21:05. A null settings
            // object or a null field leaves the value null.
            val date = clinicFilterSettings?.date?.formatTo("yyyy-MM-dd")
            val timeStart = clinicFilterSettings?.startTime?.formatTo("HH:mm")
            val timeEnd = clinicFilterSettings?.endTime?.formatTo("HH:mm")
            // When clinicFilterSettings is null every filter argument is null and only search
            // narrows the list. appointmentTypeId is passed as orderTypeId and experience as
            // experienceId.
            doctorsApi.getDoctors(
                search = search,
                specializationId = clinicFilterSettings?.specializationId,
                orderTypeId = clinicFilterSettings?.appointmentTypeId,
                clinicId = clinicFilterSettings?.clinicId,
                minPrice = clinicFilterSettings?.minPrice,
                maxPrice = clinicFilterSettings?.maxPrice,
                date = date,
                startTime = timeStart,
                endTime = timeEnd,
                experienceId = clinicFilterSettings?.experience,
                degrees = clinicFilterSettings?.degrees,
                categories = clinicFilterSettings?.categories
            )
        }
        // Null data on a successful response is treated as a failure, so callers never receive
        // null and must catch Exception for both cases.
        if (response.success) {
            return response.data ?: throw Exception()
        }
        throw Exception()
    }

    /**
     * Uses the same filter mapping as loadDoctorsFromServer but queries the expert-doctor list, so
     * any change to the filter fields has to be made in both methods.
     */
    override fun loadDoctorsExpertsFromServer(
        search: String?,
        clinicFilterSettings: ClinicFilterSettings?
    ): List<Doctor> {
        val response = executeWithResponse {
            val date = clinicFilterSettings?.date?.formatTo("yyyy-MM-dd")
            val timeStart = clinicFilterSettings?.startTime?.formatTo("HH:mm")
            val timeEnd = clinicFilterSettings?.endTime?.formatTo("HH:mm")
            doctorsApi.getExpertDoctors(
                search = search,
                specializationId = clinicFilterSettings?.specializationId,
                orderTypeId = clinicFilterSettings?.appointmentTypeId,
                clinicId = clinicFilterSettings?.clinicId,
                minPrice = clinicFilterSettings?.minPrice,
                maxPrice = clinicFilterSettings?.maxPrice,
                date = date,
                startTime = timeStart,
                endTime = timeEnd,
                experienceId = clinicFilterSettings?.experience,
                degrees = clinicFilterSettings?.degrees,
                categories = clinicFilterSettings?.categories
            )
        }
        if (response.success) {
            return response.data ?: throw Exception()
        }
        throw Exception()
    }

    /**
     * specializationId may be null and is passed through unchanged alongside the doctor id.
     */
    override fun loadDoctorFromServer(id: Long, specializationId: Long?): DoctorDetails {
        val response = executeWithResponse { doctorsApi.getDoctorsId(id, specializationId) }
        if (response.success) {
            return response.data ?: throw Exception()
        }
        throw Exception()
    }

    /**
     * Unlike the list queries, sends the specialization, reception type and clinic wrapped in one
     * request body object rather than as separate arguments.
     */
    override fun loadDoctorAppointmentInfo(
        doctorId: Long,
        specializationId: Long,
        receptionTypeId: Long?,
        clinicId: Long?
    ): List<DoctorInfo> {
        val response = executeWithResponse {
            doctorsApi.postDoctorsIdReceptionTypes(
                doctorId = doctorId,
                body = PostDoctorsIdReceptionTypesRequestBody(
                    specializationId = specializationId,
                    receptionTypeId = receptionTypeId,
                    clinicId = clinicId
                )
            )
        }
        if (response.success) {
            return response.data ?: throw Exception()
        }
        throw Exception()
    }

    /**
     * appointmentTypeId is sent as orderTypeId and telecheckupStepId as stepId. The result is the
     * list of date strings from the response data.
     */
    override fun loadDoctorAppointmentDates(
        doctorId: Long,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): List<String> {
        val response = executeWithResponse {
            doctorsApi.getDoctorsIdCalendar(
                doctorId = doctorId,
                specializationId = specializationId,
                orderTypeId = appointmentTypeId,
                clinicId = clinicId,
                stepId = telecheckupStepId
            )
        }
        if (response.success) {
            return response.data ?: throw Exception()
        }
        throw Exception()
    }

    /**
     * Takes the same identifiers as loadDoctorAppointmentDates plus a nullable date, with the same
     * renaming to orderTypeId and stepId.
     */
    override fun loadDoctorSlots(
        doctorId: Long,
        date: String?,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): List<AppointmentSlot> {
        val response = executeWithResponse {
            doctorsApi.getDoctorsDoctorIdSlots(
                doctorId = doctorId,
                date = date,
                specializationId = specializationId,
                orderTypeId = appointmentTypeId,
                clinicId = clinicId,
                stepId = telecheckupStepId
            )
        }
        if (response.success) {
            return response.data ?: throw Exception()
        }
        throw Exception()
    }

    /**
     * Takes no filters and returns the doctor list from getDoctorsByFullName, with the same
     * null-data and failure handling as the other loaders.
     */
    override fun loadDoctorsFullNameFromServer(): List<Doctor> {
        val response = executeWithResponse { doctorsApi.getDoctorsByFullName() }
        if (response.success) {
            return response.data ?: throw Exception()
        }
        throw Exception()
    }

    /**
     * Fetches the reviews for a single doctor by id; an empty or failed result follows the shared
     * success and null-data rules.
     */
    override fun loadReviewsFromServer(doctorId: Long): List<DoctorReview> {
        val response = executeWithResponse { doctorsApi.getDoctorsIdReview(doctorId) }
        if (response.success) {
            return response.data ?: throw Exception()
        }
        throw Exception()
    }

    /**
     * Returns the Boolean from checkForSuccess instead of throwing, so callers branch on the
     * result rather than catching an exception.
     */
    override fun appointmentDoctorExpert(id: Long): Boolean =
        executeWithResponse { doctorsApi.postExpertRequest(id) }.checkForSuccess()

}
