/*
 * Registers EsiaRegistrationViewModel with Koin, resolving all six constructor arguments by type
 * in declared order.
 */
package ru.velnevan.app.ui.registration.esia

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val esiaRegistrationScreenModule = module {
    viewModel {
        EsiaRegistrationViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
