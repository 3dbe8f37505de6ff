/*
 * Holds the state of the change-email screen. On creation it loads the user profile, keeps its
 * email in userMail and publishes it as Content. confirmChanges compares the entered text with
 * that cached value. If they match, it navigates up at once. Otherwise it saves the new email
 * while Loading(true) is shown, then reloads the profile and navigates up. The screen reads
 * screenState as LiveData, and screenEvents delivers one-off navigation through SingleLiveEvent.
 */
package ru.velnevan.app.ui.change_email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.user.UserInteractor

class ChangeEmailViewModel(
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Starts as Loading(false), so the screen shows the confirm button rather than the loader
     * before the profile arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading(false))
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents = _screenEvents.asLiveData()

    var userMail: String = ""


    init {
        updateView()
    }

    private fun updateView() {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.getUserProfile().map {
                    // A missing email becomes an empty string, so it can be compared directly with
                    // the field text.
                    userMail = it.email.orEmpty()
                    userMail
                },
                onSuccess = {
                    _screenState.postValue(ScreenState.Content(it))
                }
            )
        }
    }

    fun confirmChanges(newEmail: String) {
        // If the email is unchanged, for example when the field still holds the loaded value, no
        // save request is sent and the screen simply closes.
        if (userMail == newEmail) {
            onBackClicked()
            return
        }
        _screenState.postValue(ScreenState.Loading(true))
        viewModelScope.launch {
            // On failure the state returns to Loading(false), so the loader hides and the button is
            // enabled again after the snackbar.
            flowHandler(
                flow = userInteractor.saveEmail(newEmail),
                onSuccess = { isSaved ->
                    _screenState.postValue(ScreenState.Loading(false))
                    updateView()
                    onBackClicked()
                },
                onError = { throwable ->
                    _screenState.postValue(ScreenState.Loading(false))
                    dialogsManager.showThrowableSnackbar(throwable)
                }
            )
        }
    }

    private fun onBackClicked() {
        _screenEvents.postValue(ScreenEvent.NavigateUp)
    }
}
