/*
 * Tells Koin how to build the evaluation view model, resolving each of its three arguments through
 * get().
 */
package ru.velnevan.app.ui.consultation_evaluation

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val evaluationPopupModule = module {
    viewModel { EvaluationViewModel(
        consultationId = get(),
        userInteractor = get(),
        dialogsManager = get(),
    ) }
}
