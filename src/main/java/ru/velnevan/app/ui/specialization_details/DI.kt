/*
 * Registers the Koin bindings for the specialization details screen: a view model built from four
 * values resolved by get(), and a mapper created anew on each request.
 */
package ru.velnevan.app.ui.specialization_details

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val specializationDetailsScreenModule = module {
    viewModel<SpecializationDetailsViewModel> {
        SpecializationDetailsViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
    factory { SpecializationDetailsToPresModelMapper() }
}
