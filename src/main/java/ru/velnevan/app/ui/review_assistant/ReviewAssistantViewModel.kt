/*
 * Collects a star rating and an optional comment for one order and doctor, then submits them
 * through UserInteractor.setAssistantRate. The view passes values in with setRateDoctor and
 * setText, which only store them, and then calls sendReview, so the request carries whatever was
 * set last. Progress and the outcome reach the view through showLoader and screenEvent.
 */
package ru.velnevan.app.ui.review_assistant

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.user.UserInteractor

class ReviewAssistantViewModel(
    private val orderId: Long,
    private val doctorId: String,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
) : ViewModel() {

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _textInput = MutableLiveData<String>()
    val textInput: LiveData<String> = _textInput

    /**
     * Stays 0 if setRateDoctor is never called, and 0 is then sent as stars.
     */
    private var gradeDoctor = 0
    private var gradeComment: String? = null

    private val _showLoader = MutableLiveData<Boolean>()
    val showLoader: LiveData<Boolean> = _showLoader

    fun setRateDoctor(value: Int) {
        gradeDoctor = value
    }

    fun setText(text: String) {
        // An empty text clears the comment, so clearing the field after typing
        // sends no comment.
        gradeComment = text.ifEmpty { null }
        _textInput.postValue(text)
    }

    fun sendReview() {
        viewModelScope.launch {
            flowHandler(
                this,
                userInteractor.setAssistantRate(
                    orderId = orderId,
                    doctorId = doctorId,
                    stars = gradeDoctor,
                    comment = gradeComment
                ).onStart {
                    // Turned on when the flow starts; on success it is left on while the screen
                    // closes.
                    _showLoader.postValue(true)
                },
                { _: Boolean ->
                    setReview(doctorId)
                    _screenEvent.postValue(ScreenEvent.CloseScreen)
                },
                {
                    // Hiding the loader lets the user send again with the same stored values.
                    dialogsManager.showThrowableSnackbar(it)
                    _showLoader.postValue(false)
                }
            )
        }
    }

    /**
     * Emits in its own coroutine, so CloseScreen is posted without waiting for this emit to
     * finish.
     */
    private fun setReview(doctorId: String) {
        viewModelScope.launch {
            userInteractor.onReviewSharedFlow.emit(doctorId)
        }
    }
}
