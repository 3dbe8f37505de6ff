/*
 * Holds required specialization, reception type and slot ids, which Gson annotations map to
 * snake_case JSON keys.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostTelecheckupsStepsIdConsultationOrderConfirmRequestBody(
    @SerializedName("specialization_id") val specializationId: Long,
    @SerializedName("reception_type_id") val receptionTypeId: Long,
    @SerializedName("slot_id") val slotId: Long
)
