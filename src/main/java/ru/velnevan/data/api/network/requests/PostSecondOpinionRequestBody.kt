/*
 * Groups an emcId, a text description and a list of Long values named file.
 */
package ru.velnevan.data.api.network.requests

data class PostSecondOpinionRequestBody(
    val emcId: Long,
    val description: String,
    val file: List<Long>,
)
