/*
 * Stateless view model supplying the type parameter for the success popup's MVVM base.
 */
package ru.velnevan.app.ui.questionnaire.steps.ambulance

import androidx.lifecycle.ViewModel

class AmbulanceSuccessViewModel : ViewModel()
