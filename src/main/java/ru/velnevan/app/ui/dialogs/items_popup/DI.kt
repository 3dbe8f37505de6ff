/*
 * Koin module that builds ItemPopupViewModel for ItemsPopup's viewModel delegate.
 */
package ru.velnevan.app.ui.dialogs.items_popup

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val itemsPopupModule = module {
    viewModel { ItemPopupViewModel() }
}
