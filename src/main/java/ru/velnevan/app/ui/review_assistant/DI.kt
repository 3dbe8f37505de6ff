/*
 * Koin module that builds ReviewAssistantViewModel, resolving all four constructor arguments from
 * the container by type.
 */
package ru.velnevan.app.ui.review_assistant

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val reviewAssistantPopupModule = module {
    viewModel {
        ReviewAssistantViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
}
