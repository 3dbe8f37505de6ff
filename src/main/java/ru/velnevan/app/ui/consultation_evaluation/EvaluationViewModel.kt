/*
 * Collects a connection grade, a doctor grade and a comment for one consultation, then sends them
 * as analytics events and as a review through UserInteractor. The setters only store values, so
 * they must be called before saveAndTrack for their values to count. The screen observes three
 * streams: showLoader turns on when submitting starts, screenEvent gets CloseScreen on success,
 * and on failure a snackbar appears and the loader turns off.
 */
package ru.velnevan.app.ui.consultation_evaluation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.user.UserInteractor

class EvaluationViewModel(
    private val consultationId: Long,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
) : ViewModel() {

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _textInput = MutableLiveData<String>()
    val textInput: LiveData<String> = _textInput

    private val _showLoader = MutableLiveData<Boolean>()
    val showLoader: LiveData<Boolean> = _showLoader

    /**
     * Both grades stay 0 until their setters are called, and 0 is what gets tracked and sent in
     * that case.
     */
    private var gradeDoctor = 0

    private var gradeConnect = 0

    private var gradeComment: String = ""

    fun setRateConnect(grade: Int) {
        gradeConnect = grade
    }

    fun setRateDoctor(grade: Int) {
        gradeDoctor = grade
    }

    fun setText(text: String) {
        gradeComment = text
        // postValue lets this be called from any thread, and observers still get the echoed text
        // on the main thread.
        _textInput.postValue(text)
    }

    /**
     * The three analytics events fire before the request starts, so the grades are tracked even if
     * sending the review fails.
     */
    fun saveAndTrack() {
        _showLoader.postValue(true)
        AnalyticalService.trackEvent(
            MetricType.GRADE_CONNECT.value,
            consultationId.toString(), gradeConnect.toString()
        )
        AnalyticalService.trackEvent(
            MetricType.GRADE_DOCTOR.value,
            consultationId.toString(), gradeDoctor.toString()
        )
        AnalyticalService.trackEvent(
            MetricType.GRADE_COMMENT.value,
            consultationId.toString(), gradeComment
        )
        viewModelScope.launch {
            flowHandler(
                this,
                userInteractor.sendUserReview(
                    orderId = consultationId,
                    stars = gradeDoctor,
                    comment = gradeComment,
                    reviewExperience = gradeConnect
                ),
                {
                    _screenEvent.postValue(ScreenEvent.CloseScreen)
                },
                { throwable ->
                    dialogsManager.showThrowableSnackbar(throwable)
                    _showLoader.postValue(false)
                }
            )
        }
    }
}
