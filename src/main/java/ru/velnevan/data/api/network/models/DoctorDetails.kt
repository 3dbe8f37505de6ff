/*
 * Holds the fuller profile of one doctor. Only id is required; text fields default to null, and
 * the review count, estimation and favourite flag default to zero or false. Four nested classes
 * give the element types of its lists.
 */
package ru.velnevan.data.api.network.models

class DoctorDetails(
    val id: Long,
    val firstName: String? = null,
    val middleName: String? = null,
    val lastName: String? = null,
    val fullName: String? = null,
    val photo: String? = null,
    val experience: Int? = null,
    val description: String? = null,
    val descriptionExpert: String? = null,
    val priceExpert: String? = null,
    val ageGroup: String? = null,
    val ageGroupRestriction: String? = null,
    val clinicalInterests: String? = null,
    val refresherCourse: String? = null,
    val additionalInfo: String? = null,
    val doctorReviewCount: Int = 0,
    val estimation: Float = 0f,
    val isFavorite: Boolean = false,
    val education: List<EducationPlace>? = null,
    val diplomasCertificates: List<Certificate>? = null,
    val categories: List<Category>? = null,
    val degrees: List<Degrees>? = null,
    val specializations: List<Specialization>? = null,
) {
    /**
     * Unlike the outer fields, every property of an education place is required, and dateFrom and
     * dateTo are plain Int values.
     */
    class EducationPlace(
        val id: Long,
        val name: String,
        val dateFrom: Int,
        val dateTo: Int,
        val type: String,
    )

    class Certificate(val id: Long, val name: String, val file: String)

    class Category(val id: Long, val name: String)

    class Degrees(val id: Long, val name: String)

    /**
     * ageGroup is the only nullable property among the nested classes.
     */
    class Specialization(val id: Long, val name: String, val ageGroup: String?)
}
