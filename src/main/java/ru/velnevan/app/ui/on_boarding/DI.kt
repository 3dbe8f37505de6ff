/*
 * Koin module that builds the onboarding view model from an injected interactor and mapper,
 * creating the mapper anew for each request.
 */
package ru.velnevan.app.ui.on_boarding

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val onBoardingScreenModule = module {
    viewModel {
        OnBoardingViewModel(
            onBoardingInteractor = get(),
            onBoardingBannerToPresModelMapper = get(),
        )
    }

    factory {
        OnBoardingBannerToPresModelMapper()
    }
}
