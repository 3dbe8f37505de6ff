/*
 * Drives a bank-card selection screen where a card is picked for payment and the price for that
 * card, with an optional promo code, is shown. Opening the screen subscribes to card-added events
 * and loads the card list. Each successful list load caches the raw cards, records the current
 * card's id, renders the list and recomputes the price. The price comes from the lab basket when a
 * labId is set, otherwise from the order basket or the shop product, chosen by priceSource. Each
 * price is published as an old/current pair, with a separate LiveData for the price loader.
 */
package ru.velnevan.app.ui.select_bank_card

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.bank.BankInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.utils.formatPrice

/**
 * productId must be non-null when priceSource is PRODUCT, because getBasketPriceProduct asserts it
 * with !!.
 */
class SelectBankCardViewModel(
    private val priceSource: PriceSource,
    private val productId: Long?,
    private val orderId: String?,
    private val labId: Long? = null,
    private val analyzesInteractor: AnalyzesInteractor,
    private val bankCardsInteractor: BankInteractor,
    private val dialogsManager: DialogsManager,
    private val ordersInteractor: OrdersInteractor,
    private val shopInteractor: ShopInteractor,
    private val bankCardToPresModelMapper: BankCardToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setNextButtonEnabledState = MutableLiveData(false)
    val setNextButtonEnabledState: LiveData<Boolean> = _setNextButtonEnabledState

    private val _setPromoButtonEnabledState = MutableLiveData(false)
    val setPromoButtonEnabledState: LiveData<Boolean> = _setPromoButtonEnabledState

    /**
     * The promo code field is shown unless a labId is given.
     */
    private val _promoCodeVisibility = MutableLiveData(labId == null)
    val promoCodeVisibility: LiveData<Boolean> = _promoCodeVisibility

    private val _setBankCardsLoaderVisibility = MutableLiveData(false)
    val setBankCardsLoaderVisibility: LiveData<Boolean> = _setBankCardsLoaderVisibility

    private val _setPriceLoaderVisibility = MutableLiveData<Boolean>()
    val setPriceLoaderVisibility: LiveData<Boolean> = _setPriceLoaderVisibility

    /**
     * The first value is the crossed-out old price, or null when there is none; the second is the
     * current price text.
     */
    private val _refreshPrice = MutableLiveData<Pair<String?, String>>(Pair(null, ""))
    val refreshPrice: LiveData<Pair<String?, String>> = _refreshPrice

    /**
     * Carries the selected card id and the promo code that was last applied when the user taps
     * Next.
     */
    private val _onNextClickedAction = MutableLiveData<Pair<Long, String?>>()
    val onNextClickedAction: LiveData<Pair<Long, String?>> = _onNextClickedAction

    /**
     * Raw server list, including cards hidden from display, reused to decide whether a current
     * card exists.
     */
    private val loadedBankCard: MutableList<BankCard> = mutableListOf()
    /**
     * Stays 0 until a loaded list has a card marked current; a later list with no current card
     * keeps the previous id.
     */
    private var selectedBankCardId: Long = 0

    /**
     * Set by howToGetPrice, so a list reload, which calls it with no code, clears any applied
     * promo code.
     */
    private var selectedPromoCode: String? = null


    /**
     * The subscription starts before the first load, so a card-added event emitted during that
     * load still triggers a reload.
     */
    init {
        subscribeOnBankCardAdded()
        loadBankCard()
    }

    /**
     * Next stays disabled while the server switches the current card, so a stale id cannot be
     * sent.
     */
    fun onBankCardClicked(id: Long) {
        _setNextButtonEnabledState.postValue(false)
        _setBankCardsLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                bankCardsInteractor.setBankCardCurrent(id),
                {
                    // Reloading picks up the new current flag, which updates selectedBankCardId
                    // and recomputes the price for that card.
                    loadBankCard()
                },
                { throwable ->
                    _setBankCardsLoaderVisibility.postValue(false)
                    // On failure, Next goes back to its state from the cached list, which is
                    // unchanged.
                    _setNextButtonEnabledState.postValue(loadedBankCard.firstOrNull { it.current } != null)
                    dialogsManager.showThrowableSnackbar(throwable)
                }
            )
        }
    }

    fun onNextClicked() = _onNextClickedAction.postValue(Pair(selectedBankCardId,selectedPromoCode))

    /**
     * The list is replaced on every emission, not merged.
     */
    fun loadBankCard() {
        viewModelScope.launch {
            flowHandler(
                bankCardsInteractor.getBankCards()
                    .map {
                        loadedBankCard.clear()
                        loadedBankCard.addAll(it)
                        // Only the first card flagged current is used when several are flagged.
                        loadedBankCard.firstOrNull { it.current }?.id?.let {
                            selectedBankCardId = it
                        }
                        // Cards missing a type or number are hidden but still count for the
                        // current-card checks below; the list is sorted by id and always ends with
                        // the add-card item.
                        loadedBankCard
                            .filter { !it.cardType.isNullOrEmpty() && !it.cardNumber.isNullOrEmpty() }
                            .map {
                                bankCardToPresModelMapper.map(it)
                            }
                            .sortedBy { it.id }
                            .plus(SelectBankCardListItem.AddBankCard)
                    },
                {
                    _screenState.postValue(ScreenState.Content(it))
                    // Next and promo are enabled only when some cached card is current.
                    _setNextButtonEnabledState.postValue(loadedBankCard.firstOrNull { it.current } != null)
                    _setPromoButtonEnabledState.postValue(loadedBankCard.firstOrNull { it.current } != null)
                    // Called with no code, so a list reload drops any applied promo code from the
                    // price.
                    howToGetPrice()
                    _setBankCardsLoaderVisibility.postValue(false)
                },
                {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    /**
     * Opens promo entry for the selected card, which may still be 0 if no card is current.
     */
    fun enterPromoCode() = _screenEvent.postValue(ScreenEvent.Promo(selectedBankCardId))

    private fun subscribeOnBankCardAdded() {
        viewModelScope.launch {
            flowHandler(
                bankCardsInteractor.onBankCardAddedMutableSharedFlow,
                {
                    // Only true emissions count; false values are ignored.
                    if (it) {
                        AnalyticalService.trackEvent(MetricType.SALE_CARD_INPUT.value,it.toString()," ")
                        _setBankCardsLoaderVisibility.postValue(it)
                        loadBankCard()
                    }
                }
            )
        }
    }

    fun howToGetPrice(code: String? = null) {
        selectedPromoCode = code
        // A lab price ignores the promo code, though the code is still stored for onNextClicked.
        if (labId != null) loadLabPrice(labId)
        else loadPrice(code)
    }

    private fun loadLabPrice(labId: Long) {
        _setPriceLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(
                analyzesInteractor.postAnalyzesBasketCalculate(id = labId),
                {
                    _refreshPrice.postValue(Pair(null,it.finalPriceFormat ?: ""))
                    _setPriceLoaderVisibility.postValue(false)
                },
                { throwable ->
                    _setPriceLoaderVisibility.postValue(false)
                    dialogsManager.showThrowableSnackbar(throwable)
                }
            )
        }
    }

    private fun loadPrice(code: String?) {
        _setPriceLoaderVisibility.postValue(true)
        // ORDER and ORDER_CLINIC share the basket path; PRODUCT asks the shop for buy info for the
        // selected card.
        when (priceSource) {
            PriceSource.ORDER, PriceSource.ORDER_CLINIC -> checkCodeBasketOrder(code)
            PriceSource.PRODUCT -> getBasketPriceProduct(code)
        }
    }

    private fun checkCodeBasketOrder(code: String?) {
        // Both null and an empty string mean no promo, so the basket is read without applying one.
        if (code.isNullOrEmpty()) getBasketPriceNoCode() else getBasketPriceOrder(code)
    }

    private fun getBasketPriceNoCode() {
        viewModelScope.launch {
            flowHandler(
                ordersInteractor.getBasket(orderId = orderId)
                    .map {
                        // The old amount is shown only when it differs from the current one
                        val oldAmount = it.pay?.oldAmount
                        (if (oldAmount != null && oldAmount != it.pay!!.amount) oldAmount else null) to
                                (it.pay?.amount ?: "")
                    }
                    .onCompletion {
                        // onCompletion runs on success, error and cancellation alike, so the price
                        // loader is hidden in every case.
                        changeLoader()
                    },
                {
                    showPrice(it)
                }
            )
        }
    }

    /**
     * The promo code is applied to the basket first, and the basket is fetched only after that
     * call emits.
     */
    private fun getBasketPriceOrder(code: String) {
        viewModelScope.launch {
            flowHandler(
                ordersInteractor.acceptPromoCodeToBasket(code).flatMapConcat {
                    ordersInteractor.getBasket(orderId = orderId)
                }.map { basket ->
                    val oldAmount = basket.pay?.oldAmount
                    (if (oldAmount != null && oldAmount != basket.pay!!.amount) oldAmount else null) to
                            (basket.pay?.amount ?: "")
                }
                    .onCompletion {
                        changeLoader()
                    },
                {
                    showPrice(it)
                }
            )
        }
    }

    private fun getBasketPriceProduct(code: String?) {
        viewModelScope.launch {
            flowHandler(
                shopInteractor.loadBuyInfo(productId = productId!!, bankCardId = selectedBankCardId, promoCode = code)
                    .map {
                        (if (it.oldPrice.value != it.price.value) it.oldPrice else null) to
                                it.price
                    }
                    .map {
                        val old = it.first
                        val price = it.second
                        when {
                            old != null -> {
                                // toInt truncates fractions, so for example 1990.9 becomes "1990"
                                // before formatPrice, followed by a space and the currency sign.
                                formatPrice(old.value.toInt().toString()) + " " + old.currencySign to
                                        formatPrice(price.value.toInt().toString()) + " " + price.currencySign
                            }
                            else -> {
                                null to formatPrice(price.value.toInt().toString()) + " " + price.currencySign
                            }
                        }
                    }
                    .onCompletion {
                        changeLoader()
                    },
                {
                    showPrice(it)
                }
            )
        }
    }

    /**
     * Used by the order and product paths; the lab path posts to _refreshPrice directly.
     */
    private fun showPrice(value: Pair<String?, String>) {
        _refreshPrice.postValue(Pair(value.first, value.second))
    }

    /**
     * Called from onCompletion, so it also runs when the price flow fails or is cancelled.
     */
    private fun changeLoader() {
        _setPriceLoaderVisibility.postValue(false)
    }

}
