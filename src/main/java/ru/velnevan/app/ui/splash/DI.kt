/*
 * Registers a Koin module whose view model factory builds SplashViewModel, resolving every
 * constructor argument from the container.
 */
package ru.velnevan.app.ui.splash

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val splashScreenModule: Module = module {
    viewModel {
        // The get() calls are positional, so their order must match the SplashViewModel
        // constructor.
        SplashViewModel(
            get(), // MobilePalettesInteractor
            get(), // TranslationInteractor
            get(), // UserSession
            get(), // PartnersInteractor
            get(), // FlavorsProvider
            get(), // UserInteractor
            get(), // ShopInteractor
            get(), // NetworkConnectionManager
            get()  // DialogsManager
        )
    }
}
