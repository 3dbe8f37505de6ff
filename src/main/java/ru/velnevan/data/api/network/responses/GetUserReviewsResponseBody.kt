/*
 * Types a response carrying a Review list. An omitted success is false and an omitted data is
 * null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Review

class GetUserReviewsResponseBody(
    success: Boolean = false,
    data: List<Review>? = null
): BaseResponse<List<Review>>(data, success)
