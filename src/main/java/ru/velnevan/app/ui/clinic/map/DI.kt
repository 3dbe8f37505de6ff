/*
 * Registers the clinics map screen in Koin: the view model gets every dependency injected, and
 * each mapper lookup builds a new mapper on Koin's Android context.
 */
package ru.velnevan.app.ui.clinic.map

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val clinicsMapScreen = module {
    viewModel {
        ClinicsMapViewModel(
            clinicFilterRepository = get(),
            clinicInteractor = get(),
            dialogsManager = get(),
            locationManager = get(),
            clinicToPresModelMapper = get()
        )
    }
    factory {
        ClinicToPresModelMapper(androidContext())
    }
}
