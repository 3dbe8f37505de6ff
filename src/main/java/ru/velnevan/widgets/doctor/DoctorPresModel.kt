/*
 * Holds one doctor's display data and four click callbacks that DoctorWidget reads and calls in
 * setData. The widget also writes `liked` when the like button is tapped. Every callback defaults
 * to a no-op, so a model can be bound before handlers are assigned.
 */
package ru.velnevan.widgets.doctor

import android.text.SpannableStringBuilder

import ru.velnevan.widgets.base.ItemData

class DoctorPresModel(
    val id: Long,
    val avatar: String?,
    val name: String,
    val rating: Float,
    var liked: Boolean,
    val specialization: Specialization?,
    val appointmentType: AppointmentType?,
    val nearestAppointmentDate: SpannableStringBuilder?,
    val reviews: String? = null,
    val priceText: String,
    val experience: String,
    val isCheckup: Boolean = false,
    var isFavorite: Boolean = false,
    val appointmentTypes: String?
) : ItemData {

    /**
     * Called with this model when the photo area is tapped; assign handlers before the user can
     * tap.
     */
    var onDoctorClicked: (DoctorPresModel) -> Unit = {}

    /**
     * [doctorId, liked]
     */
    var onLikeClicked: (Long, Boolean) -> Unit = { _, _ -> }

    var onSelectSlotClicked: (DoctorPresModel) -> Unit = {}

    var onReviewClicked: (DoctorPresModel) -> Unit = {}

    data class Specialization(val id: Long, val title: String)

    data class AppointmentType(val id: Long, val title: String)
}
