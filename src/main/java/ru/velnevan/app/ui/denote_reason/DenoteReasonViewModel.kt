/*
 * Holds the typed reason for one order, checks its length and sends it through OrdersInteractor.
 * The fragment observes three LiveData streams. Values are set with postValue, so they reach
 * observers on the main thread later rather than at once.
 */
package ru.velnevan.app.ui.denote_reason

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.orders.OrdersInteractor

class DenoteReasonViewModel(
    private val orderId: Long,
    private val ordersInteractor: OrdersInteractor,
    private val dialogsManager: DialogsManager,

    ): ViewModel() {

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent = _screenEvent as LiveData<ScreenEvent>

    /**
     * It starts as false, so sending is impossible until checkAnswer has accepted some text.
     */
    private val _buttonEnable = MutableLiveData<Boolean>(false)
    val buttonEnable = _buttonEnable as LiveData<Boolean>

    private val _setLoaderVisibility = MutableLiveData(false)
    val setLoaderVisibility: LiveData<Boolean> = _setLoaderVisibility

    /**
     * This is the last text that passed the length check; it stays null until then.
     */
    private var answer: String? = null

    /**
     * Text longer than four characters is accepted: "abcd" disables the button, while "abcde"
     * enables it and is stored. Shorter text disables the button but keeps the answer stored
     * earlier.
     */
    fun checkAnswer(text: String) {
        if (text.length > 4) {
            answer = text
            _buttonEnable.postValue(true)
        } else _buttonEnable.postValue(false)
    }

    /**
     * The loader is shown before the request; only success posts Close, and on error the loader is
     * hidden again.
     */
    fun answer() {
        _setLoaderVisibility.postValue(true)

        // The request runs in viewModelScope, so it is tied to the view model's lifetime.
        viewModelScope.launch {
            val flow = ordersInteractor.addCancellationReason(
                orderId = orderId,
                text = answer
            )

            flowHandler(
                scope = this,
                flow = flow,
                onSuccess = {
                    _screenEvent.postValue(ScreenEvent.Close)
                },
                onError = {
                    _setLoaderVisibility.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                },
            )
        }
    }
}
