/*
 * Koin definitions for the doctors screen, none created eagerly at startup.
 */
package ru.velnevan.app.ui.doctors

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val doctorsScreenWidgetsModule = module(createdAtStart = false) {

    // Each get() resolves its dependency by type, and the ViewModel lives as long as its owner.
    viewModel {
        DoctorsViewModel(
                doctorsInteractor = get(),
                assistantInteractor = get(),
                resalesInteractor = get(),
                userSession = get(),
                favoriteInteractor = get(),
                clinicFilterRepository = get(),
                doctorToPresModelMapper = get()
        )
    }

    // Every resolution gets a new mapper instance.
    factory {
        DoctorToPresModelMapper()
    }
}
