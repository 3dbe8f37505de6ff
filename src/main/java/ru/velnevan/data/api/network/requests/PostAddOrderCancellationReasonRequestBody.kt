/*
 * Request body carrying the cancellation reason text, sent under the cancel_reason key.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostAddOrderCancellationReasonRequestBody(
    @SerializedName("cancel_reason")
    val cancelReason: String,
)
