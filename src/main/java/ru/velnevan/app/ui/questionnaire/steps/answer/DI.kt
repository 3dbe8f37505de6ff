/*
 * Registers AnswerViewModel with Koin, taking the Answer, the interactor and the dialogs manager
 * from the container.
 */
package ru.velnevan.app.ui.questionnaire.steps.answer

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor

val answerFragmentModule = module {


    // The Answer must be resolvable wherever this view model is requested.
    viewModel { AnswerViewModel(
        get<Answer>(),
        get<SymptomCheckerInteractor>(),
        get<DialogsManager>()
    ) }
}
