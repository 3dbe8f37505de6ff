/*
 * Registers ChangeEmailViewModel with Koin and fills both constructor parameters from the
 * container by type.
 */
package ru.velnevan.app.ui.change_email

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val changeEmailScreenModule = module {
    viewModel {
        ChangeEmailViewModel(
            get(),
            get()
        )
    }
}
