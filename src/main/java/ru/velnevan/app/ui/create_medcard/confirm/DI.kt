/*
 * Registers the confirmation popup's view model, built from four injected dependencies, and a new
 * mapper instance for each request.
 */
@file:JvmName("DIKt")

package ru.velnevan.app.ui.create_medcard.confirm

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val confirmCreateMedcardPopupModule = module {
    viewModel { ConfirmCreateMedcardViewModel(get(), get(), get(), get()) }
    factory { CreateMedcardDataToPresModelMapper() }
}
