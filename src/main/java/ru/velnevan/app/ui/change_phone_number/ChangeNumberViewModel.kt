/*
 * Loads the user's profile on creation, keeps its phone (empty if null) and publishes it as
 * Content. confirmChanges navigates straight back when the input equals that number. Otherwise it
 * shows the loader and sends the number for verification; on success it hides the loader and
 * navigates back, and on failure it hides the loader and shows the error in a snackbar.
 */
package ru.velnevan.app.ui.change_phone_number

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

class ChangeNumberViewModel(
    private val phoneInteractor: PhoneInteractor,
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager
) : ViewModel() {

    /**
     * Stays empty until the profile emits, so confirming empty text before then counts as
     * unchanged.
     */
    private var phone = ""

    /**
     * Starting at Loading(false) keeps confirm shown and enabled before the profile arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading(false))
    val screenState = _screenState as LiveData<ScreenState>

    /**
     * A SingleLiveEvent, so NavigateUp reaches the screen once rather than replaying.
     */
    private val _screenEvents = SingleLiveEvent<ScreenEvent>()
    val screenEvents = _screenEvents.asLiveData()

    init {
        updateView()
    }

    private fun updateView() {
        viewModelScope.launch {
            flowHandler(
                userInteractor.getUserProfile()
                    .map { user ->
                        phone = user.phone ?: ""
                        phone
                    }
            ) {
                _screenState.postValue(ScreenState.Content(it))
            }
        }
    }

    fun confirmChanges(newPhoneNumber: String) {
        if (phone == newPhoneNumber) {
            onBackClicked()
        } else {
            // Posted before launching so the loader shows while the send runs.
            _screenState.postValue(ScreenState.Loading(true))
            viewModelScope.launch {
                flowHandler(
                    phoneInteractor.sendPhoneForVerify(newPhoneNumber),
                    {
                        _screenState.postValue(ScreenState.Loading(false))
                        onBackClicked()
                    },
                    { throwable ->
                        _screenState.postValue(ScreenState.Loading(false))
                        dialogsManager.showThrowableSnackbar(throwable)
                    }
                )
            }
        }
    }

    private fun onBackClicked() {
        _screenEvents.postValue(ScreenEvent.NavigateUp)
    }
}
