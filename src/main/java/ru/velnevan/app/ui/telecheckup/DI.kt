/*
 * Declares the Koin module that builds the telecheckup view model, resolving each constructor
 * argument with get().
 */
package ru.velnevan.app.ui.telecheckup

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val telecheckupScreenModule = module {
    viewModel {
        TelecheckupViewModel(
            telecheckupId = get(),
            showSupportPhonesService = get(),
            telecheckupInteractor = get(),
            refreshId = get(),
            telecheckupStepToPresModelMapper = get()
        )
    }

    // factory gives each request its own mapper instance.
    factory { TelecheckupStepToPresModelMapper() }
}
