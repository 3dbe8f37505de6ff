/*
 * Converts a network doctor review into its display model. Missing text, author name and date
 * become empty strings, and a missing rating becomes zero.
 */
package ru.velnevan.app.ui.doctor_reviews

import ru.velnevan.data.api.network.models.DoctorReview
import ru.velnevan.utils.formatTo
import ru.velnevan.widgets.doctor_review.DoctorReviewPresModel

class DoctorReviewToPresModelMapper {
    fun map(from: DoctorReview): DoctorReviewPresModel {
        val text = from.review ?: ""
        val owner = DoctorReviewPresModel.Owner(from.user?.avatar, from.user?.fio ?: "")
        val rating = from.estimation?.toFloat() ?: 0f
        // Dates are formatted as day.month.year, and a null createdAt gives an empty string.
        val date = from.createdAt?.formatTo(DATE_PATTERN) ?: ""

        // Feedback is built even when the review has none. Its name, avatar and text are then
        // null, and its date is empty.
        val feedback = DoctorReviewPresModel.Feedback(
            from.feedback?.fio,
            from.feedback?.avatar,
            from.feedback?.text,
            from.feedback?.date?.formatTo(DATE_PATTERN) ?: "",
        )

        return DoctorReviewPresModel(owner, date, rating, text, feedback)
    }

    private companion object {
        private const val DATE_PATTERN = "dd.MM.yyyy"
    }
}
