/*
 * Body for creating a communication method on an order; type is sent under the JSON key method.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

class PostCommunicationMethodsCreateRequestBody(
    @SerializedName("order_id") val orderId: Long,
    @SerializedName("method") val type: String,
    @SerializedName("order_number") val orderNumber: Long? = null
)
