package ru.velnevan.data.api.network.requests

/**
 * Fields match the confirmation body one for one, so the same values can fill both.
 */
data class PostAssistantCreateRequestDoctorRequestBody(
    val specializationId: Long,
    val clinicId: String,
    val doctor: String,
    val date: String,
    val timeTo: String,
    val timeFrom: String,
)
