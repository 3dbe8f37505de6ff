/*
 * Request body that carries one laboratory id and sets no explicit JSON key name.
 */
package ru.velnevan.data.api.network.requests

data class PostTelecheckupsStepsIdResearchRequestBody(
    val laboratoryId: Long,
)
