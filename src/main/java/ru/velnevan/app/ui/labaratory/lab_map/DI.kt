/*
 * Registers this screen's Koin bindings: the map view model, built from injected dependencies, and
 * the mapper that needs an Android context.
 */
package ru.velnevan.app.ui.labaratory.lab_map

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val labMapScreenModule = module {
    viewModel {
        LabMapViewModel(
            telecheckupStepId = get(),
            locationManager = get(),
            telecheckupInteractor = get(),
            laboratoryToPresModelMapper = get(),
            dialogsManager = get()
        )
    }

    // A factory definition, so each injection gets a new mapper built with the Koin Android
    // context.
    factory { LaboratoryToPresModelMapper(androidContext()) }
}
