/*
 * Registers a Koin module that builds the document view model, passing documentId and
 * consultationId as runtime parameters and resolving the remaining three dependencies from the
 * container.
 */
package ru.velnevan.app.ui.order_document

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val consultationDocumentScreenModule = module {
    // Parameters are destructured by position, so callers must pass the String id first and the
    // Long id second.
    viewModel { (documentId: String, consultationId: Long) ->
        ConsultationDocumentViewModel(
            documentId = documentId,
            consultationId = consultationId,
            dialogsManager = get(),
            documentInteractor = get(),
            saveDocumentPdfInFileManager = get()
        )
    }
}
