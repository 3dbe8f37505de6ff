package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

/**
 * Request body with snake_case keys; medcard_id may be null while specialization_id must always be
 * given.
 */
data class PostBasketAddDutySlotRequestBody(
    @SerializedName("medcard_id")
    val medcardId: Long?,
    @SerializedName("specialization_id")
    val specializationId: Long,
)
