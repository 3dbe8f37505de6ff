/*
 * Koin module that builds a new QuestionnaireViewModel on each request, with its interactor
 * injected.
 */
package ru.velnevan.app.ui.questionnaire

import org.koin.core.module.Module
import org.koin.dsl.module

val questionnaireScreenModule: Module = module {
    factory { QuestionnaireViewModel(symptomCheckerInteractor = get()) }
}
