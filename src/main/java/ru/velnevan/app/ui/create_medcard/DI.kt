/*
 * Registers the create-medcard view model in Koin.
 */
package ru.velnevan.app.ui.create_medcard

import org.koin.core.module.Module
import org.koin.dsl.module

val createMedcardScreenModule: Module = module {
    // factory gives a new view model for each request.
    factory { CreateMedcardViewModel(get(), get(), get(), get()) }
}
