/*
 * Holds one doctor's data as plain properties, nearly all nullable or defaulted, so an instance
 * can be built with only some fields given. The nested classes describe certificates, education
 * and specializations.
 */
package ru.velnevan.data.api.network.models

class Doctor(
    val id: Long = 0,
    val doctorId: Long = 0,
    val photo: String? = null,
    val firstName: String? = null,
    val middleName: String? = null,
    val lastName: String? = null,
    val fullName: String? = null,
    var isFavorite: Boolean = false,
    val certificates: List<Certificate>? = null,
    val education: Education? = null,
    val description: String? = null,
    val nextSlot: AppointmentSlot? = null,
    val estimation: Float = 0f,
    val doctorReviewCount: Int? = null,
    val experience: Int? = null,
    val ageGroupRestriction: String? = null,
    val specializationId: Long? = null,
    val specializationName: String? = null,
    val specializations: List<Specialization>? = null,

    val priceExpert: String? = null,
    val receptionTypes: String? = null,
) {
    class Certificate(val name: String? = null, val image: String? = null)

    class Education(val specializations: List<Specialization>?)

    class Specialization(
        val id: Long = 0,
        val name: String = "",
    )
}
