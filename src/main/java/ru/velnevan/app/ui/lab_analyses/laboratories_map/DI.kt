/*
 * Koin module for the laboratory map screen: a view model built from the injected interactor and
 * location manager, plus a factory for the laboratory mapper.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_map

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.velnevan.app.ui.lab_analyses.LaboratoryToPresModelMapper

val laboratoryMapScreenModule = module {

    viewModel {
        LaboratoryMapViewModel(
            analyzesInteractor = get(),
            locationManager = get(),
            laboratoryMapper = LaboratoryToPresModelMapper(androidContext())
        )
    }

    factory { LaboratoryToPresModelMapper() }
}
