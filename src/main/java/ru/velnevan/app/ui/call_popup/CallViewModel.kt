/*
 * Loads the call card for callCardId as soon as the view model is created, maps it to a
 * presentation model and publishes it through screenState, which starts as Loading. A failed load
 * shows a snackbar. onCall passes a phone number to the phone app.
 */
package ru.velnevan.app.ui.call_popup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.call_info.CallInfoInteractor

@Suppress("LongParameterList")
class CallViewModel(
    private val callCardId: Long,
    private val callInfoInteractor: CallInfoInteractor,
    private val callPopupToPresModelMapper: CallPopupToPresModelMapper,
    private val dialogsManager: DialogsManager,
    private val startActivitiesManager: StartActivitiesManager
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        loadInfoAboutUs()
    }

    private fun loadInfoAboutUs() {
        viewModelScope.launch {
            val aboutUsInteractorAnswer = callInfoInteractor.getCallCardInfo(callCardId)

            flowHandler(
                this,
                aboutUsInteractorAnswer,
                {
                    // A null result returns from the callback without posting anything, so the
                    // screen stays in Loading. postValue is used because this callback runs inside
                    // a coroutine.
                    val presItem = callPopupToPresModelMapper.map(it ?: return@flowHandler)
                    _screenState.postValue(ScreenState.Content(presItem))
                },
                { throwable ->
                    dialogsManager.showThrowableSnackbar(throwable)
                }
            )
        }
    }

    fun onCall(phoneNumber: String) {
        startActivitiesManager.openPhoneApp(phoneNumber)
    }
}
