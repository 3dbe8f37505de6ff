/*
 * Koin module that creates a new view model and mapper on each request.
 */
package ru.velnevan.app.ui.cancellation_reasons

import org.koin.dsl.module

val cancellationReasonsPopupModule = module {
    factory {
        CancellationReasonsViewModel(
            get(),get(),get(),get(),get(), get()
        )
    }

    factory {
        ReasonsToPresModelMapper()
    }
}
