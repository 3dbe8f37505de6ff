/*
 * Holds an estimation and review text; connectionReview stays null unless it is given.
 */
package ru.velnevan.data.api.network.requests

data class PostUserOrdersIdReviewRequestBody(
    val estimation: Int,
    val review: String,
    val connectionReview: Int? = null,
)
