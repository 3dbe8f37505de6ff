/*
 * Blocking contract for doctor data: searches, expert requests, details, appointment dates and
 * slots, and reviews. Each result comes back as a plain model value rather than a Retrofit call.
 */
package ru.velnevan.data.api.network.api.doctors

import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.data.api.network.models.DoctorReview

public interface DoctorsDataSource {
    /**
     * Both arguments default to null, so loadDoctorsFromServer() can be called with no arguments
     * at all.
     */
    fun loadDoctorsFromServer(search: String? = null, clinicFilterSettings: ClinicFilterSettings? = null): List<Doctor>

    fun loadDoctorsExpertsFromServer(search: String? = null, clinicFilterSettings: ClinicFilterSettings? = null): List<Doctor>

    fun appointmentDoctorExpert( id: Long) : Boolean

    fun loadDoctorsFullNameFromServer(): List<Doctor>

    fun loadDoctorFromServer(id: Long, specializationId: Long? = null): DoctorDetails

    fun loadDoctorAppointmentInfo(doctorId: Long, specializationId: Long, receptionTypeId: Long? = null, clinicId: Long? = null): List<DoctorInfo>

    /**
     * Unlike loadDoctorAppointmentInfo, clinicId and telecheckupStepId have no defaults here, so
     * they must always be passed, even as null.
     */
    fun loadDoctorAppointmentDates(doctorId: Long, specializationId: Long, appointmentTypeId: Long, clinicId: Long?, telecheckupStepId: Long?): List<String>

    fun loadDoctorSlots(doctorId: Long, date: String?, specializationId: Long, appointmentTypeId: Long, clinicId: Long?, telecheckupStepId: Long?): List<AppointmentSlot>

    fun loadReviewsFromServer(doctorId: Long): List<DoctorReview>
}
