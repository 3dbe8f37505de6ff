/*
 * Koin factories: every injection builds a fresh view model and mapper.
 */
package ru.velnevan.app.ui.all_specializations

import org.koin.core.module.Module
import org.koin.dsl.module

val allSpecializationsScreenModule: Module = module {
    factory { AllSpecializationsViewModel(get(), get()) }
    factory { SpecializationsToPresModelMapper() }
}
