/*
 * View model with no state of its own, created for the drum picker popup.
 */
package ru.velnevan.app.ui.dialogs.single_picker

import androidx.lifecycle.ViewModel

class SinglePickerDrumViewModel : ViewModel()
