/*
 * Opens ESIA through StartActivitiesManager, then tells the observing popup to close.
 */
package ru.velnevan.app.ui.lead_to_esia

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.app.managers.activities.StartActivitiesManager

class LeadToEsiaViewModel(
    private val startActivitiesManager: StartActivitiesManager
) : ViewModel() {

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    fun leadToEsia() {
        startActivitiesManager.openEsia()
        // postValue delivers on the main thread later, so the close always follows the openEsia
        // call.
        _screenEvent.postValue(ScreenEvent.CloseScreen)
    }

}
