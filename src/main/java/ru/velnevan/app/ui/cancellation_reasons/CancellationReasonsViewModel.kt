/*
 * Loads the order's cancellation reasons once on creation and turns each into a ReasonItem widget
 * whose click handler writes into this view model's state. A non-manual click records the reason's
 * title in answers, passes its id to refreshId and updates enableButton. A manual click sets
 * nextScreen and posts Denote. confirm later sends answers for the order and posts Close on
 * success, while errors from either flow are shown as a snackbar.
 */
package ru.velnevan.app.ui.cancellation_reasons

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.dialog_cancel.DialogOverwritingManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.cancellation_reasons.ReasonItem

class CancellationReasonsViewModel(
    private val orderId: Long,
    private val ordersInteractor: OrdersInteractor,
    private val dialogsManager: DialogsManager,
    private val refreshId: RefreshId,
    private val dialogOverwritingManager: DialogOverwritingManager,
    private val reasonsToPresModelMapper: ReasonsToPresModelMapper
) : ViewModel() {

    /**
     * Title of the last clicked non-manual reason. It stays null until a reason with a title is
     * clicked, and confirm sends whatever it holds.
     */
    private var answers: String? = null
    /**
     * Becomes true once a manual reason is clicked. After that, cancelConsultation no longer shows
     * the overwriting dialog.
     */
    private var nextScreen: Boolean = false

    /**
     * Starts as Loading and changes only when loading succeeds. On error, only a snackbar is
     * shown.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Has no initial value, so observers receive nothing until the first non-manual click.
     */
    private val _enableButton = MutableLiveData<Boolean>()
    val enableButton: LiveData<Boolean> = _enableButton


    init {
        loadReasons()
    }

    private fun loadReasons() {
        viewModelScope.launch {

            // Mapping runs inside the flow, so click handlers are attached before Content is
            // posted.
            ordersInteractor.getAppointmentCancellationReasons()
                .map { reasons -> mapWidget(items = reasons) }
                .flowHandler(
                    onSuccess = { reasons ->
                        _screenState.postValue(ScreenState.Content(items = reasons))
                    },
                    onError = {
                        dialogsManager.showThrowableSnackbar(throwable = it)
                    })
        }
    }

    /**
     * Produces one item per reason. isLast is true only at the final index, so with 3 reasons only
     * index 2 is last, and an empty list gives no items.
     */
    internal fun mapWidget(
        items: List<AppointmentCancellationReason>
    ): List<WidgetItem> = buildList {
        items.forEachIndexed { index, searchResultModel ->
            add(
                ReasonItem(
                    itemData = reasonsToPresModelMapper.map(
                        reason = searchResultModel,
                        isLast = index == items.size - 1
                    ).apply {

                        onClick = { clickedReason ->
                            if (clickedReason.isManual) {
                                nextScreen = true
                                _screenEvent.postValue(ScreenEvent.Denote(orderId = orderId))
                            } else {
                                // A click whose title is null keeps the previously recorded
                                // answer.
                                clickedReason.id?.let {
                                    refreshId.refreshId(id = it.toInt())
                                }
                                clickedReason.title?.let {
                                    answers = it
                                }
                                // The button is enabled only when a non-empty title has been
                                // recorded.
                                _enableButton.postValue(answers.isNullOrEmpty().not())
                            }
                        }
                    }
                )
            )
        }
    }

    fun confirm() {
        viewModelScope.launch {
            ordersInteractor.addCancellationReason(orderId = orderId, text = answers)
                .flowHandler(
                    onSuccess = {
                        _screenEvent.postValue(ScreenEvent.Close)
                    },
                    onError = {
                        dialogsManager.showThrowableSnackbar(throwable = it)
                    }
                )
        }
    }

    fun cancelConsultation() {
        if (nextScreen.not()) dialogOverwritingManager.showDialogOverwriting(orderId)
    }
}
