package ru.velnevan.data.api.network.requests

/**
 * Request body of six fields; only specializationId is numeric, while the clinic, doctor, date and
 * times are strings.
 */
data class PostAssistantConfirmationRequestDoctorRequestBody(
    val specializationId: Long,
    val clinicId: String,
    val doctor: String,
    val date: String,
    val timeTo: String,
    val timeFrom: String,
)
