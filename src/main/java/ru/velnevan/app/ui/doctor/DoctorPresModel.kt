/*
 * Holds the doctor screen's display-ready values in immutable data classes, with nested Rating and
 * OnlineAppointment types for the blocks that may be absent.
 */
package ru.velnevan.app.ui.doctor

import ru.velnevan.widgets.certificate.CertificateItem
import ru.velnevan.widgets.clinic.appointment.ClinicAppointment
import ru.velnevan.widgets.description.DescriptionItem

/**
 * Most text fields hold already formatted strings, and data-class equality compares every field,
 * including the lists.
 */
data class DoctorPresModel(
    val id: Long,
    val nameForToolbar: String,
    val avatar: String?,
    val specializationAndExp: String,
    val name: String,
    val liked: Boolean,
    val rating: Rating?,
    val ageGroup: String,
    val certificates: List<CertificateItem>,
    val degrees: String,
    val categories: String,
    val education: List<DescriptionItem>,
    val courses: String?,
    val about: String,
    val clinicalInterests: String,
    val ageGroupRestriction: String,
    val onlineAppointment: OnlineAppointment?,
    val clinicAppointment: List<ClinicAppointment>
) {

    /**
     * Rating pairs a numeric score with ready-made review-count text, and a null rating leaves the
     * screen without it.
     */
    data class Rating(
            val value: Float,
            val reviewsCountText: String
    )

    data class OnlineAppointment(
            val price: String,
            val time: String
    )

}
