/*
 * Request body for adding one slot to the basket; Gson writes each id under its snake_case key.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostBasketAddSlotRequestBody(
    @SerializedName("slot_id")
    val slotId: Long,

    @SerializedName("specialization_id")
    val specializationId: Long,

    @SerializedName("reception_type_id")
    val receptionTypeId: Long
)
