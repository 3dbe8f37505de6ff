/*
 * Holds one order id, which Gson serializes under the JSON key order_id.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostOrdersCancelRequestBody(
    @SerializedName("order_id")
    val orderId: Long
)
