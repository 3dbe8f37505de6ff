/*
 * Registers with Koin how to build the consultation details view model and its mapper. Each
 * constructor argument, including the consultation id, is resolved through get().
 */
package ru.velnevan.app.ui.consultation_details

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val consultationDetailsScreenModule = module {
    viewModel {
        ConsultationDetailsViewModel(
            consultationId = get(),
            favoriteInteractor = get(),
            userInteractor = get(),
            dialogsManager = get(),
            basketInteractor = get(),
            ordersInteractor = get(),
            translationInteractor = get(),
            consultationDetailsToPresModelMapper = get(),
            resaleInteractor = get(),
        )
    }
    // With factory, each get() of the mapper creates a new instance rather than sharing one.
    factory { ConsultationDetailsToPresModelMapper() }
}
