/*
 * Holds one doctor review for display: the reviewer, the date text, a numeric rating and the body,
 * plus an optional reply whose fields may all be null.
 */
package ru.velnevan.widgets.doctor_review

import ru.velnevan.widgets.base.ItemData

class DoctorReviewPresModel(
    val owner: Owner,
    val date: String,
    val rating: Float,
    val text: String,
    val feedback: Feedback? = null,
) : ItemData {

    class Owner(
        val avatar: String?,
        val name: String,
    )

    class Feedback(
        val fio: String? = null,
        val avatar: String? = null,
        val text: String? = null,
        val date: String? = null,
    )
}
