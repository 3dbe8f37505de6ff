/*
 * Drives the bank cards screen by loading the card list through BankInteractor, turning each card
 * into a widget and publishing the result as a ScreenState, while card clicks are sent as
 * ScreenEvent values. The first load starts in init. The list is loaded again from the onSuccess
 * callback of a delete and on each emission of the interactor's card-added flow. Load errors
 * become ScreenState.Error, while delete errors go to DialogsManager as a snackbar.
 */
package ru.velnevan.app.ui.bank_cards

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.base.mvvm.SingleLiveEvent
import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.domain.interactor.bank.BankInteractor
import ru.velnevan.widgets.bank_card.BankCardItemWidget
import ru.velnevan.widgets.base.WidgetItem

class BankCardsViewModel(
    private val bankCardsInteractor: BankInteractor,
    private val dialogsManager: DialogsManager,
    private val bankCardToPresModelMapper: BankCardToPresModelMapper
) : ViewModel() {

    /** LiveData состояния экрана */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    /**
     * Starts as Loading and is later replaced only by Content or Error; nothing here sets Loading
     * again, so a reload keeps the previous state on screen until the new result is posted.
     */
    val screenState: LiveData<ScreenState> = _screenState

    /** LiveData события на экране */
    private val _screenEvent = SingleLiveEvent<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Both jobs run in viewModelScope, so they are cancelled when the ViewModel is cleared.
     */
    init {
        subscribeOnBankCardAdded()

        loadBankCardsFromServer()
    }

    /** Удаление банковской карты */
    fun deleteCard(id: Long) {
        viewModelScope.launch {
            // onSuccess reloads the whole list instead of editing the current Content; onError
            // only shows a snackbar and leaves screenState unchanged.
            flowHandler(
                bankCardsInteractor.deleteBankCard(id),
                onSuccess = {
                    loadBankCardsFromServer()
                },
                onError = { e ->
                    dialogsManager.showThrowableSnackbar(e)
                }
            )
        }
    }

    /** Получение списка банковских карт с сервера */
    fun loadBankCardsFromServer() {
        viewModelScope.launch {

            // Each emission of getBankCards is mapped to Content before it reaches flowHandler;
            // postValue lets the update come from any thread.
            flowHandler(
                bankCardsInteractor.getBankCards().map { items ->
                    ScreenState.Content(mapData(items))
                },
                onSuccess = { state ->
                    _screenState.postValue(state)
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    /** Преобразование списка банковских карт в виджеты */
    @VisibleForTesting
    internal fun mapData(items: List<BankCard>): List<WidgetItem> {
        return buildList {
            // The second mapper argument is true only for the last card: with 3 cards, index 2
            // gives 3 == 2 + 1. An empty list yields Content with no widgets.
            items.forEachIndexed { index, bankCard ->
                val presModel = bankCardToPresModelMapper.map(bankCard, items.size == index + 1)
                // Each widget reports a click as a CreateMenu event carrying the card id it
                // receives.
                presModel.onClick = { id ->
                    _screenEvent.postValue(ScreenEvent.CreateMenu(id))
                }
                add(BankCardItemWidget(presModel))
            }
        }
    }

    /** Подписка на событие добавления банковской карты */
    private fun subscribeOnBankCardAdded() {
        viewModelScope.launch {
            // Every emission of the card-added flow triggers a fresh load; no onError handler is
            // passed here.
            flowHandler(
                bankCardsInteractor.onBankCardAddedMutableSharedFlow,
                onSuccess = {
                    loadBankCardsFromServer()
                }
            )
        }
    }
}
