/*
 * Implements the document operations by wrapping each data source call in a cold flow that emits
 * exactly one value. Because the flows are cold, the load runs again on every collection, and any
 * exception it throws reaches the collector. Only the PDF path reshapes the loaded result before
 * emitting.
 */
package ru.velnevan.domain.interactor.document

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.document.DocumentsDataSource
import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.data.api.network.models.DocumentShortInfo

class DocumentInteractorImpl(
    private val documentDataSource: DocumentsDataSource,
) : DocumentInteractor {

    override fun getDocumentsForConsultation(slotId: Long?): Flow<List<DocumentShortInfo>> = flow {
        val result = documentDataSource.loadDocumentsForConsultationFromServer(slotId)
        emit(result)
    }

    override fun getDocuments(
        productId: Long?,
        partnerId: Long?,
        type: String?,
    ): Flow<List<DocumentShortInfo>> = flow {
        val result = documentDataSource.loadDocumentsFromServer(productId, partnerId, type)
        emit(result)
    }

    override fun getDocumentContent(documentId: String, orderId: Long?): Flow<Document> = flow {
        val result = documentDataSource.loadDocumentContentFromServer(documentId, orderId)
        emit(result)
    }

    /**
     * The file name always gets ".pdf" appended: a loaded name "contract" becomes "contract.pdf",
     * while a null, empty or blank name becomes a random UUID plus ".pdf".
     */
    override fun getDocumentPdf(documentId: String, orderId: Long?): Flow<DocumentPdf> = flow {
        val result = documentDataSource.loadDocumentPdfFromServer(documentId, orderId)

        // A random file name is used when the document has no usable one
        val pdfFile = DocumentPdf(
            fileName = "${
                result.fileName.takeIf { it.isNullOrBlank().not() } ?: UUID.randomUUID().toString()
            }.pdf",
            pdfBase64 = result.pdfBase64 ?: ""
        )

        // The rebuilt object is emitted, so pdfBase64 is never null for collectors: a missing body
        // arrives as an empty string.
        emit(pdfFile)
    }

    override fun acceptDocument(
        documentId: String,
        consultationId: Long,
    ): Flow<Boolean> = flow {
        val result =
            documentDataSource.acceptDocument(documentId = documentId, consultationId = consultationId)
        emit(result)
    }

}
