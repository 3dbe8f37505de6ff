/*
 * Koin module that creates a new LeadToEsiaViewModel per request, injecting its dependency.
 */
package ru.velnevan.app.ui.lead_to_esia

import org.koin.dsl.module

val leadToEsiaPopupModule = module {

    factory {
        LeadToEsiaViewModel(get())
    }

}
