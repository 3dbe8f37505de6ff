/*
 * Turns the popup's call tap into opening the phone app with the fixed number "112" through
 * StartActivitiesManager.
 */
package ru.velnevan.app.ui.ambulance_call

import androidx.lifecycle.ViewModel
import ru.velnevan.app.managers.activities.StartActivitiesManager

class AmbulanceCallViewModel(
    private val startActivitiesManager: StartActivitiesManager
) : ViewModel() {

    fun onCall() {
        startActivitiesManager.openPhoneApp("112")
    }
}
