/*
 * Gson request body for ordering a consultation, with snake_case JSON keys set explicitly on every
 * field.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostTelecheckupsStepsIdConsultationOrderRequestBody(
    @SerializedName("specialization_id")
    val specializationId: Long,
    @SerializedName("reception_type_id")
    val receptionTypeId: Long,
    @SerializedName("slot_id")
    val slotId: Long,
)
