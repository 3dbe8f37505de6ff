/*
 * Registers AppEvaluationViewModel with Koin, resolving both its constructor dependencies from the
 * container.
 */
package ru.velnevan.app.ui.application_evaluation

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appEvaluationPopupModule = module {
    viewModel {
        AppEvaluationViewModel(get(), get())
    }
}
