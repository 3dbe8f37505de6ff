/*
 * Backs a product card screen: construction starts loading the product into screenState, and user
 * actions become one-shot screenEvent values for the view to act on. Buying goes from login (if
 * needed) to medcard selection, then either to a bank-card step or straight to purchase depending
 * on price. While a purchase runs, the loader LiveData is shown and then hidden. The product
 * cached in loadedProduct supplies price, ids and partner for later analytics, payment and
 * document requests, so those calls depend on the initial load having succeeded.
 */
package ru.velnevan.app.ui.main.shop.productcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.DocumentShortInfo
import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.domain.interactor.document.DocumentInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu

class ProductCardViewModel(
    private val productId: Long,
    private val shopInteractor: ShopInteractor,
    private val dialogsManager: DialogsManager,
    private val mainScreenContentService: MainScreenNavigateManager,
    private val userSession: UserSession,
    private val documentInteractor: DocumentInteractor,
    private val startActivitiesManager: StartActivitiesManager,
    private val shopProductToPresModelMapper: ShopProductToPresModelMapper,
) : ViewModel() {

    /**
     * Starts as Loading; a failed load only shows a snackbar, so the state stays Loading.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent
    private val _setBuyProductLoaderVisibility = MutableLiveData<Boolean>()
    val setBuyProductLoaderVisibility: LiveData<Boolean> = _setBuyProductLoaderVisibility
    private var isProductsShowing = false
    private var loadedProduct: ProductInfo? = null
    private val loadedDocuments: MutableList<DocumentShortInfo> = mutableListOf()

    // Runs once after the user logs in, then is reset to a no-op
    private var onAuthorizationCompleteAction: () -> Unit = {}

    init {
        loadProductFromServer(productId)
    }

    private fun loadProductFromServer(productId: Long) {
        viewModelScope.launch {
            // The map step runs before the collector, so loadedProduct is already set when Content
            // is posted.
            flowHandler(shopInteractor.getProductFromServer(productId).map { product ->
                loadedProduct = product
                val model = shopProductToPresModelMapper.map(product)
                ScreenState.Content(model)
            }, {
                _screenState.postValue(it)
                isProductsShowing = true
            }, { e ->
                dialogsManager.showThrowableSnackbar(e)
            })
        }
    }

    fun onBuyClicked() {
        if (!userSession.isAuthorized) {
            // The pending action survives the login screen and runs from the subscription below
            // once the session reports a login.
            onAuthorizationCompleteAction = { selectMedcardFromBuy() }
            subscribeOnAuthorizationComplete()
            _screenEvent.postValue(ScreenEvent.Login)
        } else {
            selectMedcardFromBuy()
        }
    }


    private fun selectMedcardFromBuy() {
        _screenEvent.postValue(ScreenEvent.SelectMedcards(productId))
    }

    fun emcSelected(listEmc: List<Long>) {
        val price = loadedProduct?.priceData?.currentPrice
        // A missing product gives a null price, which is not 0F, so it takes the bank-card path;
        // for example 0F buys at once with the chosen medcards, while 499F asks for a card first.
        if (price != 0F) {
            AnalyticalService.trackEvent(
                MetricType.SELECT_PAYMENT_TYPE.value,
                loadedProduct?.id.toString(),
                loadedProduct?.priceData?.currentPrice.toString()
            )
            _screenEvent.postValue(ScreenEvent.BankCard(listEmc))
        } else {
            buyProduct(productId, emcIdList = listEmc)
        }
    }

    fun buyProduct(
        productId: Long,
        bankCardId: Long? = null,
        promoCode: String? = null,
        emcIdList: List<Long>? = null
    ) {
        // The loader is shown before the request starts; onCompletion hides it whether the
        // purchase succeeds, fails or is cancelled.
        _setBuyProductLoaderVisibility.postValue(true)
        viewModelScope.launch {
            flowHandler(shopInteractor.buyProduct(
                productId,
                bankCardId,
                promoCode,
                emcIdList
            ).onCompletion { _setBuyProductLoaderVisibility.postValue(false) }, { product ->
                AnalyticalService.trackEvent(MetricType.BOUGHT_PRODUCT.value, "", product.id.toString())
                // On success the main screen is switched to the notes menu before this card is
                // asked to close with the bought product.
                mainScreenContentService.openMenu(Menu.MY_NOTES)
                _screenEvent.postValue(ScreenEvent.Close(product))
            }, { e ->
                dialogsManager.showThrowableSnackbar(e)
            })
        }
    }

    private fun subscribeOnAuthorizationComplete() {
        viewModelScope.launch {
            flowHandler(userSession.onUserLoggedMutableSharedFlow) {
                // After the first login emission the action is reset, so later emissions on the
                // same flow invoke an empty lambda.
                onAuthorizationCompleteAction.invoke()
                onAuthorizationCompleteAction = {}
            }
        }
    }

    fun showScreenDocument(type: String) {
        viewModelScope.launch {
            flowHandler(documentInteractor.getDocuments(
                productId = loadedProduct?.id,
                partnerId = loadedProduct?.partnerId,
                type = type
            ).map {
                // Each response replaces the cached documents instead of appending, so repeated
                // taps never duplicate entries.
                loadedDocuments.clear()
                loadedDocuments.addAll(it)
                it
            }, {
                // Exactly one document opens directly; zero or several open the document list for
                // the partner, using 0L when no product was loaded.
                if (it.size == 1) {
                    showScreenDocument(it.first())
                } else {
                    _screenEvent.postValue(ScreenEvent.Documents(loadedProduct?.partnerId ?: 0L))
                }
            }, { e ->
                dialogsManager.showThrowableSnackbar(e)
            })
        }
    }

    private fun showScreenDocument(document: DocumentShortInfo) {
        val url = document.url
        // A null or blank url falls back to the in-app document screen by id and title; otherwise
        // the link opens in the browser.
        if (!url.isNullOrBlank()) {
            startActivitiesManager.openBrowser(url)
        } else {
            _screenEvent.postValue(ScreenEvent.Document(document.id, document.title))
        }
    }
}
