/*
 * Holds the star grade picked in the popup, logs it to analytics when the user confirms, and tells
 * the popup how to close through a LiveData event. showDialog builds the message from cached
 * translations and hands it to DialogsManager.
 */
package ru.velnevan.app.ui.application_evaluation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.R
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class AppEvaluationViewModel(
    private val translationInteractor: TranslationInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent>
        get() = _screenEvent
    /**
     * Stays 0 until setRateApp runs, and 0 is logged and handled like any other grade outside 1 to
     * 3.
     */
    private var gradeApp = 0

    fun setRateApp(value: Int) {
        gradeApp = value
    }

    fun showDialog() {
        dialogsManager.showMessage(
            title = translationInteractor.findTranslationInCache("rate.dialog.title"),
            content =  translationInteractor.findTranslationInCache("rate.dialog.description"),
            positiveActionTitle = translationInteractor.findTranslationInCache("rate.dialog.button"),
            imageRes = R.drawable.ic_heart_active
        )
    }

    fun setTrackerRate() {
        AnalyticalService.trackEvent(MetricType.GRADE_APP.value, gradeApp.toString())
        // Grades 1 to 3 close with the direct message; any other value, such as 4, 5 or 0, sends
        // the popup to the Play review flow.
        if (gradeApp in 1 until 4) closeScreen(true)
        else closeScreen(false)
    }

    private fun closeScreen(value: Boolean) {
        _screenEvent.postValue(ScreenEvent.CloseScreen(value))
    }


}
