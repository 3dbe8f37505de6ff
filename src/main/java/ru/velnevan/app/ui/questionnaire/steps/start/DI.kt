/*
 * Registers StartViewModel with Koin, which takes its translation, symptom-checker and dialog
 * dependencies from the container.
 */
package ru.velnevan.app.ui.questionnaire.steps.start

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val startFragmentModule = module {
    viewModel<StartViewModel> {
        StartViewModel(
            translationInteractor = get(),
            symptomCheckerInteractor = get(),
            dialogsManager = get()
        )
    }
}
