/*
 * Declares in Koin how the laboratory info view model and its mapper are built; the mapper is a
 * factory, so each resolution creates one.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_popup

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.velnevan.app.ui.lab_analyses.LaboratoryToPresModelMapper
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor

val laboratoryInfoPopupModule = module {

    viewModel { LaboratoryInfoViewModel(selectedLaboratoryId = get(), analyzesInteractor = get(), laboratoryMapper = get()) }
    factory { LaboratoryToPresModelMapper() }
}
