/*
 * Types a response carrying a DocumentShortInfo list, handed to BaseResponse by position. Omitted
 * arguments leave success false and data null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DocumentShortInfo

class PostDocumentAgreementsResponseBody(
    success: Boolean = false,
    data: List<DocumentShortInfo>? = null
): BaseResponse<List<DocumentShortInfo>>(data, success)
