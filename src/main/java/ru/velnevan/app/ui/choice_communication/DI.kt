/*
 * Koin module that fills the view model's five arguments from the graph and creates a new mapper
 * for each request.
 */
package ru.velnevan.app.ui.choice_communication

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val choiceCommunicationPopupModule = module {
    viewModel {
        ChoiceCommunicationViewModel(get(),get(), get(), get(),get())
    }
    factory {
        ChoiceMapper()
    }
}
