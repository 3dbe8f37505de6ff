/*
 * Koin module creating AboutUsViewModel, resolving its PartnersInteractor from the container.
 */
package ru.velnevan.app.ui.about_us

import org.koin.dsl.module

val aboutUsScreenModule = module {
    factory {
        AboutUsViewModel(
            partnersInteractor = get()
        )
    }
}
