/*
 * Request body holding one nullable slot id for a consultation document.
 */
package ru.velnevan.data.api.network.requests

data class PostDocumentConsultationRequestBody(
    val slotId: Long?
)
