/*
 * Holds the values shown for a started consultation. Doctor's avatar may be null, but
 * specializationAndName may not.
 */
package ru.velnevan.app.ui.consultation_started

class ConsultationPresModel(
        val doctor: Doctor,
        val slotId: Long,
        val consultationTime: String,
        val userIdsAccepted: Boolean
) {

    data class Doctor(
            val avatar: String?,
            val specializationAndName: String
    )
}
