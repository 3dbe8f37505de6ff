/*
 * Response carrying a Document payload; success defaults to false, data to null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Document

class GetDocumentAgreementsPublicIdPdfResponseBody(success: Boolean = false, data: Document? = null):
    BaseResponse<Document?>(data, success)
