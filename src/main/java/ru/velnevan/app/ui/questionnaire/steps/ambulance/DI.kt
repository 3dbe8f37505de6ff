/*
 * Koin module registering a factory for the success popup's view model.
 */
package ru.velnevan.app.ui.questionnaire.steps.ambulance

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val ambulanceScreenModule = module {
    viewModel { AmbulanceSuccessViewModel() }
}
