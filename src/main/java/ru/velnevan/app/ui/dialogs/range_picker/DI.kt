/*
 * Koin module that builds RangePickerDrumViewModel for screens that request it through Koin's
 * viewModel lookup.
 */
package ru.velnevan.app.ui.dialogs.range_picker

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val rangePickerDrumPopupModule =  module {

    viewModel { RangePickerDrumViewModel() }
}
