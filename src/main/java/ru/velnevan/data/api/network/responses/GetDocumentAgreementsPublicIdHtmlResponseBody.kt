package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Document

/** Возвращает информацию о соглашении в виде HTML для заданного PublicId */
class GetDocumentAgreementsPublicIdHtmlResponseBody(success: Boolean = false, data: Document? = null):
    BaseResponse<Document?>(data, success)
