/*
 * Types a response carrying one Document. Success defaults to false and data to null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Document

class GetUserOrderPdfResponseBody(
    success: Boolean = false,
    data: Document? = null
): BaseResponse<Document>(data, success)
