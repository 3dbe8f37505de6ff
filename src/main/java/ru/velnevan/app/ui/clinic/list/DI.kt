package ru.velnevan.app.ui.clinic.list

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val clinicsListScreen = module {
    viewModel {
        ClinicsListViewModel(
            clinicFilterManager = get(),
            clinicInteractor = get(),
            dialogsManager = get(),
            assistantInteractor = get(),
            userSession = get(),
            mapper = get()
        )
    }
    // A new mapper is created per injection, bound to the application context rather than an
    // activity.
    factory { ClinicToPresModelMapper(androidContext()) }
}
