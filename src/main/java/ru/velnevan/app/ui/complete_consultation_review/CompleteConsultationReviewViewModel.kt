/*
 * Keeps the latest review text and the enabled state of the save button, and passes the text to
 * onMessageSaved when the view model is cleared.
 */
package ru.velnevan.app.ui.complete_consultation_review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel CompleteConsultationReviewPopup
 */
class CompleteConsultationReviewViewModel : ViewModel() {

    /** Состояние доступности кнопки "Сохранить" */
    private val _buttonEnable = MutableLiveData(false)
    val buttonEnable: LiveData<Boolean> = _buttonEnable

    /** Обработка написания отзыва */
    var onMessageSaved: (String) -> Unit = {}

    /** Текст отзыва */
    private var message = ""

    override fun onCleared() {
        onMessageSaved(message)
        super.onCleared()
    }

    /** Обновление текста */
    fun onMessageChanged(newMessage: String) {
        this.message = newMessage
        // postValue delivers the new state to observers later on the main thread, so it can be
        // called from any thread.
        _buttonEnable.postValue(newMessage.isNotBlank())
    }

    fun resetMessage() {
        message = ""
    }
}
