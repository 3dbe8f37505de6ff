/*
 * Declares the doctor-side contract, with every method returning a flow: doctor and expert lists,
 * one doctor's details and reviews, then appointment dates, slots for a given date, and
 * appointment info.
 */
package ru.velnevan.domain.interactor.doctors

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.data.api.network.models.DoctorReview

interface DoctorsInteractor {
    /**
     * Both nullable parameters default to null, so callers may leave out the search text and the
     * clinic filters.
     */
    fun getDoctorsFromServer(
        search: String? = null,
        clinicFilterSettings: ClinicFilterSettings? = null
    ): Flow<List<Doctor>>
    fun getDoctorsExpertsFromServer(
        search: String? = null,
        clinicFilterSettings: ClinicFilterSettings? = null
    ): Flow<List<Doctor>>
    fun appointmentDoctorExpert(id: Long): Flow<Boolean>
    fun getDoctorsFullNameFromServer():Flow<List<Doctor>>
    fun getDoctorFromServer(id : Long, specializationId: Long?= null) : Flow<DoctorDetails>
    fun getReviewsFromServer(doctorId: Long): Flow<List<DoctorReview>>

    /**
     * clinicId and telecheckupStepId have no defaults, so callers must pass them explicitly, even
     * when the value is null.
     */
    fun getDoctorAppointmentDates(
        doctorId: Long,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): Flow<List<String>>

    fun getDoctorSlots(
        doctorId: Long,
        date: String,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): Flow<List<AppointmentSlot>>

    /**
     * Unlike the date and slot calls, receptionTypeId and clinicId default to null here and may be
     * left out.
     */
    fun getDoctorAppointmentInfo(
        doctorId: Long,
        specializationId: Long,
        receptionTypeId: Long? = null,
        clinicId: Long? = null
    ): Flow<List<DoctorInfo>>
}
