/*
 * Holds one order id, which Gson maps to the JSON key order_id.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

class PostUserReviewCloseRequestBody(
    @SerializedName("order_id")
    val orderId: Long,
)
