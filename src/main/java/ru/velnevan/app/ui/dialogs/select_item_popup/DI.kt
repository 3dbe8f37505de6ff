/*
 * Koin module building SelectItemTypeViewModel, resolving selectionMode from the container.
 */
package ru.velnevan.app.ui.dialogs.select_item_popup

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectItemTypePopupModule = module {
    viewModel {
        SelectItemTypeViewModel(selectionMode = get())
    }
}
