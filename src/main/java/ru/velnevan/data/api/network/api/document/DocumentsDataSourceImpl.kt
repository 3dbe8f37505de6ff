/*
 * Implements DocumentsDataSource on top of DocumentApi, pairing each method with one endpoint.
 * Every call runs through executeWithResponse. The four loaders return the response data on
 * success and throw a plain Exception when the call fails or the data is null. acceptDocument
 * instead reports the outcome as a Boolean via checkForSuccess.
 */
package ru.velnevan.data.api.network.api.document

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.DocumentShortInfo
import ru.velnevan.data.api.network.requests.PostDocumentAgreementsRequestBody
import ru.velnevan.data.api.network.requests.PostDocumentConsultationRequestBody

class DocumentsDataSourceImpl(private val documentsApi: DocumentApi) : DocumentsDataSource,
    RetrofitDataSource {
    /**
     * The slot id is wrapped in PostDocumentConsultationRequestBody and sent as the POST body
     * rather than as a query parameter. A null slotId still produces a request.
     */
    override fun loadDocumentsForConsultationFromServer(slotId: Long?): List<DocumentShortInfo> {
        val response =
            executeWithResponse {
                documentsApi.postDocumentConsultationAgreements(
                    PostDocumentConsultationRequestBody(
                        slotId = slotId
                    )
                )
            }
        // A successful response with null data falls through to the same Exception as a failed
        // one, so callers cannot tell the two cases apart.
        if (response.success) {
            return response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun loadDocumentsFromServer(
        productId: Long?,
        partnerId: Long?,
        type: String?
    ): List<DocumentShortInfo> {
        val response = executeWithResponse {
            documentsApi.getDocumentAgreements(
                productId = productId,
                partnerId = partnerId,
                type = type
            )
        }
        if (response.success) {
            return response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * documentId is the agreement's public id and fills the path of the HTML endpoint.
     * loadDocumentPdfFromServer below differs only in calling the PDF endpoint.
     */
    override fun loadDocumentContentFromServer(documentId: String, orderId: Long?): Document {
        val response = executeWithResponse {
            documentsApi.getDocumentAgreementsPublicIdHtml(
                publicId = documentId,
                orderId = orderId
            )
        }
        if (response.success) {
            return response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun loadDocumentPdfFromServer(documentId: String, orderId: Long?): Document {
        val response = executeWithResponse {
            documentsApi.getDocumentAgreementsPublicIdPdf(
                publicId = documentId,
                orderId = orderId
            )
        }
        if (response.success) {
            return response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * consultationId is sent as the body's orderId. Unlike the loaders above, acceptance is
     * reported as true or false rather than thrown.
     */
    override fun acceptDocument(documentId: String, consultationId: Long): Boolean {
        return executeWithResponse {
            documentsApi.postDocumentAgreements(
                PostDocumentAgreementsRequestBody(
                    id = documentId,
                    orderId = consultationId
                )
            )
        }.checkForSuccess()
    }
}
