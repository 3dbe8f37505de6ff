/*
 * Registers the drum picker's view model with Koin for the popup's delegate.
 */
package ru.velnevan.app.ui.dialogs.single_picker

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val singlePickerDrumPopupModule = module {
    viewModel { SinglePickerDrumViewModel() }
}
