/*
 * Registers the confirmation view model in a Koin module, resolving all six constructor arguments,
 * and builds a new mapper for each request.
 */
package ru.velnevan.app.ui.confirm_create_appeal

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val confirmCreateAppealPopupModule = module {
    viewModel { ConfirmCreateAppealViewModel(get(), get(), get(), get(), get(), get()) }
    factory { OrderInfoAppealPresModelMapper() }
}
