/*
 * Koin module for the telecheckup form screen: the view model receives a Long, the interactor, the
 * dialogs manager and the mapper, all resolved by Koin.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor

val telecheckupFormScreenModule = module {
    viewModel {
        TelecheckupFormViewModel(
            get<Long>(),
            get<TelecheckupInteractor>(),
            get<DialogsManager>(),
            get<TelecheckupQuestionToPresModelMapper>()
        )
    }
    // A factory gives a new mapper on every resolution.
    factory { TelecheckupQuestionToPresModelMapper() }
}
