/*
 * View model with no state or behaviour, supplied to the popup by the Koin module.
 */
package ru.velnevan.app.ui.source_picker

import androidx.lifecycle.ViewModel

class SelectPhotoSourceViewModel : ViewModel()
