/*
 * Declares the document operations the domain layer offers: listing documents, loading content or
 * a PDF, and accepting one, each delivered as a Flow.
 */
package ru.velnevan.domain.interactor.document

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.data.api.network.models.DocumentShortInfo

interface DocumentInteractor {
    fun getDocumentsForConsultation(slotId: Long? = null): Flow<List<DocumentShortInfo>>
    /**
     * All three filters default to null, so callers may pass any subset.
     */
    fun getDocuments(productId: Long? = null, partnerId: Long? = null, type: String? = null): Flow<List<DocumentShortInfo>>
    fun getDocumentContent(documentId: String, orderId: Long? = null): Flow<Document>
    fun getDocumentPdf(documentId: String, orderId: Long? = null): Flow<DocumentPdf>
    fun acceptDocument(documentId: String, consultationId: Long): Flow<Boolean>
}
