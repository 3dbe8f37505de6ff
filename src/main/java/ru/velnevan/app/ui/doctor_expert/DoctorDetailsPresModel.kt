/*
 * Display-ready doctor details for the expert screen, with an optional nested rating of score and
 * review-count text.
 */
package ru.velnevan.app.ui.doctor_expert

class DoctorDetailsPresModel(
    val id: Long,

    val imageUrl: String?,

    val name: String,

    val description: String?,

    val price: String,

    val rating: Rating?
) {

    data class Rating(

        val value: Float,

        val reviewsCountText: String
    )
}
