/*
 * Holds the ready-to-display consultation data built by ConsultationDetailsToPresModelMapper, with
 * nested Doctor and Medcard groups.
 */
package ru.velnevan.app.ui.consultation_details

import ru.velnevan.data.api.network.models.ConsultationStatus

data class ConsultationPresModel(
    val doctor: Doctor,
    val medcard: Medcard,
    val consultationTime: String,
    val price: String,
    val isFree: Boolean,
    val type: Long,
    val isDuty: Boolean,
    val isPayed: Boolean,
    val status: ConsultationStatus,
    val clinicTitle: String,
    val clinicAddress: String?,
    var canRepeatOrder: Boolean,
    val isAssistant: Boolean,
    val doctorFake: Boolean,
    val canNotClosed: Boolean
) {
    /**
     * name may span two lines: the last and first names, then the middle name.
     */
    data class Doctor(
        val avatar: String?,
        val name: String,
        val specializationAndExp: String,
        val liked: Boolean,
    )

    /**
     * name is the card's last name and name joined by a space.
     */
    data class Medcard(
        val name: String,
    )
}
