/*
 * Empty view model with no state that fills the popup's base type parameter.
 */
package ru.velnevan.app.ui.dialogs.range_picker

import androidx.lifecycle.ViewModel

class RangePickerDrumViewModel : ViewModel()
