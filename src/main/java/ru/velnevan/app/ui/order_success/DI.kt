/*
 * Registers a Koin module that builds the order success view model.
 */
package ru.velnevan.app.ui.order_success

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val orderSuccessPopupModule = module {
    viewModel {
        OrderSuccessViewModel()
    }
}
