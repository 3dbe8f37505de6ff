/*
 * Registers the consultation results screen with Koin: a view model whose dependencies are all
 * resolved from the container, and a mapper provided as a factory.
 */
package ru.velnevan.app.ui.consultation_results

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val consultationResultsScreenModule = module {
    viewModel {
        // The first argument is passed by position, and every other one by name.
        ConsultationResultsViewModel(
            get(),
            dialogsManager = get(),
            userInteractor = get(),
            consultationResultsToPresModelMapper = get(),
            deeplinkShowScreen = get(),
            resaleInteractor = get(),
            saveDocumentPdfInFileManager = get(),
            openFileManager = get(),
            downloadFileManager = get()
        )
    }

    // A factory creates a new mapper instance each time it is resolved.
    factory {
        ConsultationResultsToPresModelMapper()
    }
}
