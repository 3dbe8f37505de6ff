/*
 * Registers a Koin module that builds LoginCodeViewModel, taking phone and an optional code as
 * runtime parameters and resolving every other dependency from the container.
 */
package ru.velnevan.app.ui.login.code

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val loginCodeScreenModule = module {

    viewModel<LoginCodeViewModel> { (phone: String, code: String?) ->
        LoginCodeViewModel(
            phone = phone,
            code = code,
            phoneInteractor = get(),
            dialogsManager = get(),
            showSupportPhonesService = get(),
            userSession = get(),
            translationInteractor = get(),
            themeRepository = get(),
            timer = get(),
        )
    }
}
