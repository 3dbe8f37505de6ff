/*
 * Registers the clinics list screen with Koin: a view model wired from six injected dependencies,
 * plus a clinic mapper.
 */
package ru.velnevan.app.ui.clinic.list

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val clinicsListScreen = module {
    viewModel {
        ClinicsListViewModel(
            clinicFilterRepository = get(),
            clinicInteractor = get(),
            dialogsManager = get(),
            chatAssistantInteractor = get(),
            userSession = get(),
            clinicToPresModelMapper = get()
        )
    }
    // A factory gives every get() a new mapper, built with the Android context given to Koin.
    factory { ClinicToPresModelMapper(androidContext()) }
}
