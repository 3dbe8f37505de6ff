package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DocumentShortInfo

/** Возвращает список доступных для клиентов соглашений. */
class GetDocumentAgreementsResponseBody(success: Boolean = false, data: List<DocumentShortInfo>):
    BaseResponse<List<DocumentShortInfo>?>(data, success)
