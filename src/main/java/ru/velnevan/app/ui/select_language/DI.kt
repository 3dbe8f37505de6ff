/*
 * Registers the popup's view model with Koin, built from six injected dependencies. It also
 * registers the mapper as a factory, so each request gets a new instance.
 */
package ru.velnevan.app.ui.select_language

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectLanguagePopupModule = module {

    viewModel {
        SelectLanguagePopupViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    factory {
        LanguageToPresModelMapper()
    }

}
