/*
 * Koin module: the details view model receives five resolved dependencies; each mapper injection
 * builds a new instance.
 */
package ru.velnevan.app.ui.analyses_details

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val analysisDetailsScreenModule = module {
    viewModel { AnalysisDetailsViewModel(get(), get(), get(), get(), get()) }
    factory { LaboratoryToPresModelMapper() }
    factory { DescriptionToPresModelMapper() }
}
