/*
 * Registers the doctor screen with Koin: a view model whose DoctorScreenData and interactors are
 * all resolved with get, so each of them must be registered in the container.
 */
@file:JvmName("DIKt")

package ru.velnevan.app.ui.doctor

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor

val doctorScreenModule = module {

    viewModel {
        DoctorViewModel(
            get<DoctorScreenData>(),
            get<DoctorsInteractor>(),
            get<TelecheckupInteractor>(),
            get<FavoriteInteractor>(),
            get<DialogsManager>(),
            get<DoctorToPresModelMapper>()
        )
    }

    // factory creates a new mapper on every lookup, so each view model gets its own instance.
    factory { DoctorToPresModelMapper() }
}
