/*
 * Request body with a doctor id String, an Int estimation and optional review text.
 */
package ru.velnevan.data.api.network.requests

class PostUserAssistantIdReviewRequestBody(
    val doctorId: String,
    val estimation: Int,
    val review: String? = null,
)
