/*
 * Registers Koin factories, so each injection builds a new medcards view model and mapper.
 */
package ru.velnevan.app.ui.main.medcards

import org.koin.dsl.module

val medcardsScreenModule = module {
    factory<MedcardsViewModel> {
        MedcardsViewModel(get(), get())
    }

    factory {
        MedcardToPresModelMapper()
    }
}
