/*
 * Koin module for the analyzes screen. The view model receives its group id, mapper, interactor
 * and dialogs manager from the container. The mapper is a factory, so every request gets a new
 * instance.
 */
@file:JvmName("DIKt")

package ru.velnevan.app.ui.analyzes

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor

val analyzesScreenModule = module {

    viewModel {
        AnalyzesViewModel(
            analysisId = get(),
            analyzesToPresModelMapper = get(),
            analyzesInteractor = get<AnalyzesInteractor>(),
            dialogsManager = get<DialogsManager>(),
        )
    }

    factory {
        AnalyzesToPresModelMapper()
    }
}
