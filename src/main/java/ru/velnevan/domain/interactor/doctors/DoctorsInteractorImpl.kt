/*
 * Exposes doctor data-source calls as Kotlin flows, each method wrapping one DoctorsDataSource
 * call in a flow builder that emits that call's result once. Flow builders are cold, so the data
 * source runs only when the returned flow is collected, not when the method is called, and each
 * new collection repeats the call. Exceptions from the data source are not caught here and reach
 * the collector.
 */
package ru.velnevan.domain.interactor.doctors

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.doctors.DoctorsDataSource
import ru.velnevan.data.api.network.models.AppointmentSlot
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.DoctorDetails
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.data.api.network.models.DoctorReview

class DoctorsInteractorImpl(
    private val doctorsDataSource: DoctorsDataSource
) : DoctorsInteractor {

    /**
     * Search text and filter settings are forwarded unchanged, nulls included, and no filtering
     * happens at this layer.
     */
    override fun getDoctorsFromServer(search: String?, clinicFilterSettings: ClinicFilterSettings?): Flow<List<Doctor>> = flow {
        emit(doctorsDataSource.loadDoctorsFromServer(search, clinicFilterSettings))
    }

    override fun getDoctorsExpertsFromServer(search: String?, clinicFilterSettings: ClinicFilterSettings?): Flow<List<Doctor>> = flow {
        emit(doctorsDataSource.loadDoctorsExpertsFromServer(search, clinicFilterSettings))
    }

    override fun getDoctorFromServer(id: Long, specializationId: Long?): Flow<DoctorDetails> = flow {
        emit(doctorsDataSource.loadDoctorFromServer(id, specializationId))
    }

    override fun getDoctorAppointmentInfo(
        doctorId: Long,
        specializationId: Long,
        receptionTypeId: Long?,
        clinicId: Long?
    ): Flow<List<DoctorInfo>> = flow {
        emit(doctorsDataSource.loadDoctorAppointmentInfo(doctorId, specializationId, receptionTypeId, clinicId))
    }

    /**
     * The dates come back as plain strings, and getDoctorSlots takes one of them back as its date
     * argument.
     */
    override fun getDoctorAppointmentDates(
        doctorId: Long,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): Flow<List<String>> = flow {
        emit(doctorsDataSource.loadDoctorAppointmentDates(doctorId, specializationId, appointmentTypeId, clinicId, telecheckupStepId))
    }

    override fun getDoctorSlots(
        doctorId: Long,
        date: String,
        specializationId: Long,
        appointmentTypeId: Long,
        clinicId: Long?,
        telecheckupStepId: Long?
    ): Flow<List<AppointmentSlot>> = flow {
        // The nullable clinicId and telecheckupStepId are passed through as given, with no default
        // substituted.
        emit(doctorsDataSource.loadDoctorSlots(doctorId, date, specializationId, appointmentTypeId, clinicId, telecheckupStepId))
    }

    override fun getDoctorsFullNameFromServer(): Flow<List<Doctor>> = flow {
        emit(doctorsDataSource.loadDoctorsFullNameFromServer())
    }

    override fun getReviewsFromServer(doctorId: Long): Flow<List<DoctorReview>> = flow {
        emit(doctorsDataSource.loadReviewsFromServer(doctorId))
    }

    override fun appointmentDoctorExpert(id: Long): Flow<Boolean> = flow {
        // The Boolean is emitted as the data source returns it, with no interpretation here.
        emit(doctorsDataSource.appointmentDoctorExpert(id))
    }
}
