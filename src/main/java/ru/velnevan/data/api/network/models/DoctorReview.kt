/*
 * Holds one review with its user and an optional nested Feedback. Every field is nullable with a
 * null default, and dates are Joda-Time LocalDate values without a time part.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate

class DoctorReview(
    val estimation: Int? = null,
    val review: String? = null,
    val user: User? = null,
    val createdAt: LocalDate? = null,
    val updatedAt: LocalDate? = null,
    val feedback: Feedback? = null,
) {
    class Feedback(
        val fio: String? = null,
        val avatar: String? = null,
        val text: String? = null,
        val date: LocalDate? = null
    )

    class User(
        val id: Long? = null,
        val fio: String? = null,
        val avatar: String? = null
    )
}
