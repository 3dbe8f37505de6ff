/*
 * Registers the sex popup's view model with two injected dependencies, and a new mapper for each
 * request.
 */
@file:JvmName("DIKt")

package ru.velnevan.app.ui.create_medcard.sex

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val sexPopupModule = module {
    viewModel { SexViewModel(get(), get()) }
    factory { SexToPresModelMapper() }
}
