/*
 * Agreement request body pairing a string document id with an order id.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostDocumentAgreementsRequestBody(
    val id: String,
    @SerializedName("order_id")
    val orderId: Long
)
