/*
 * Registers a Koin factory for the registration region view model, resolving its three constructor
 * arguments by type.
 */
package ru.velnevan.app.ui.registration.select_region

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val selectRegionRegistrationScreenModule: Module = module {

    viewModel { SelectRegionRegistrationViewModel(get(), get(), get()) }

}
