/*
 * Declares the document operations the data layer offers: listing agreements, optionally for a
 * consultation slot, loading one by id as content or PDF, and accepting it. Parameters defaulted
 * to null may be omitted.
 */
package ru.velnevan.data.api.network.api.document

import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.DocumentShortInfo

interface DocumentsDataSource {
    fun loadDocumentsForConsultationFromServer(slotId: Long? = null): List<DocumentShortInfo>

    fun loadDocumentsFromServer(
        productId: Long? = null,
        partnerId: Long? = null,
        type: String? = null
    ): List<DocumentShortInfo>

    fun loadDocumentContentFromServer(documentId: String, orderId: Long? = null): Document

    fun loadDocumentPdfFromServer(documentId: String, orderId: Long? = null): Document

    fun acceptDocument(documentId: String, consultationId: Long): Boolean
}
