/*
 * A Koin module that builds the consultation view model, resolving each of its six constructor
 * arguments with get(), and a new mapper on every request.
 */
package ru.velnevan.app.ui.consultation_started

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val consultationStartedPopupModule = module {

    viewModel{
        ConsultationStartedViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    factory{ ConsultationStartedToPresModelMapper() }

}
