/*
 * Drives the shop screen by loading product categories and products together, caching them, and
 * turning them into list widgets whose click handlers call back into this view model. The UI gets
 * three LiveData streams: whole-screen state, one-off screen events, and a re-filtered product
 * list when the category filter changes. A purchase moves through buy click, login if needed,
 * medcard selection, bank card choice only for priced products, and finally buyProduct. Promo code
 * activation and clinic change reload everything from the server.
 */
package ru.velnevan.app.ui.main.shop

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.category.CategoryItemWidget
import ru.velnevan.widgets.product.shop.ProductItemWidget
import ru.velnevan.widgets.product.shop.ShopProductPresModel

class ShopMainViewModel(
    private val preSelectedCategoryId: Long? = null,
    private val shopInteractor: ShopInteractor,
    private val userSession: UserSession,
    private val mainScreenContentService: MainScreenNavigateManager,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val clinicInteractor: ClinicInteractor,
    private val dialogsManager: DialogsManager,
    private val refreshId: RefreshId,
    private val shopProductToPresModelMapper: ShopProductToPresModelMapper,
    private val productsCategoryToPresModelMapper: ProductsCategoryToPresModelMapper,
) : ViewModel() {

    /**
     * Starts as Loading and is replaced by Content or Error; later reloads post their result
     * directly without returning to Loading.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * Product taps and each step of the purchase flow post here; postValue allows posting from any
     * thread.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent?>()
    val screenEvent: LiveData<ScreenEvent?> = _screenEvent

    private val _refreshProducts = MutableLiveData<List<WidgetItem>>()
    val refreshProducts: LiveData<List<WidgetItem>> = _refreshProducts

    /**
     * Keeps the last loaded products so a category switch can re-filter them locally instead of
     * reloading.
     */
    private val loadedProducts = mutableListOf<ShopProductShortInfo>()
    private val loadedCategories = mutableListOf<ShopProductCategory>()

    /**
     * Pending step run once after login, then reset to a no-op so a later login does not repeat
     * it.
     */
    private var onAuthorizationCompleteAction: () -> Unit = {}

    /**
     * Null means no filter, so every product is shown.
     */
    private var selectedCategoryId: Long? = null

    /**
     * The category is set before loadContentFromServer so the first mapDataProduct already filters
     * by it.
     */
    init {
        if (preSelectedCategoryId != null) {
            selectedCategoryId = preSelectedCategoryId
        }
        subscribeOnCodeActivated()
        subscribeOnPartnerChanged()
        subscribeOnMenuArguments()
        loadContentFromServer()
    }

    fun loadContentFromServer() {
        viewModelScope.launch {
            // combine emits only after both flows have emitted, then again whenever either one
            // does; each emission replaces both caches.
            flowHandler(this,
                combine(
                    shopInteractor.getProductsCategories(),
                    shopInteractor.getProducts()
                ) { categories, products ->
                    loadedProducts.clear()
                    loadedProducts.addAll(products)
                    loadedCategories.clear()
                    loadedCategories.addAll(categories)

                    checkProducts(products.isEmpty())

                    val productsWidgets = mapDataProduct(products)
                    val categoriesWidgets = mapCategory(categories)
                    ContentPresModel(categoriesWidgets, productsWidgets)
                }
                    .map { ScreenState.Content(it) },
                onSuccess = { _screenState.postValue(it) },
                onError = { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    /**
     * checkProducts is not suspending, so the emit runs in its own coroutine; nothing is emitted
     * for a non-empty list.
     */
    internal fun checkProducts(isEmpty: Boolean) {
        if (isEmpty) {
            viewModelScope.launch {
                shopInteractor.onProductsEmpty.emit(Unit)
            }
        }
    }

    /**
     * The mapper gets preSelectedCategoryId from the constructor, not the current
     * selectedCategoryId.
     */
    internal fun mapCategory(it: List<ShopProductCategory>): MutableList<WidgetItem> {
        val categoriesWidgets = mutableListOf<WidgetItem>()
        it.forEach { category ->
            val categoryPresModel =
                productsCategoryToPresModelMapper.map(category, preSelectedCategoryId)
            // Tapping a category passes the clicked model's id to onSelectedCategoryChanged, which
            // toggles the filter.
            categoryPresModel.onClick = {
                onSelectedCategoryChanged(it.id)
            }
            categoriesWidgets.add(CategoryItemWidget(categoryPresModel))
        }
        return categoriesWidgets
    }

    internal fun mapDataProduct(it: List<ShopProductShortInfo>): MutableList<WidgetItem> {
        val products = mutableListOf<WidgetItem>()
        // Example: with selectedCategoryId 5, a product in categories [3, 5] is kept and one in
        // [3] is dropped; with null, all are kept.
        it.filter { selectedCategoryId?.let { selectedCategoryId -> (it.categories.map { category -> category.id }).contains(selectedCategoryId) } ?: true }
            .forEach { product ->
                val productPresModel = shopProductToPresModelMapper.map(product)
                // Opens product details, passing the product id and image url.
                productPresModel.onClick = {
                    _screenEvent.postValue(
                        ScreenEvent.ProductInfo(it.id, it.imageUrl)
                    )
                }
                productPresModel.onClickBuy = { onBuyClicked(it) }
                products.add(ProductItemWidget(productPresModel))
            }
        return products
    }

    /**
     * Each call starts another collector that lives until viewModelScope ends; once the action has
     * run it is reset, so later login emissions invoke a no-op.
     */
    private fun subscribeOnAuthorizationComplete() {
        viewModelScope.launch {
            flowHandler(this,
                userSession.onUserLoggedMutableSharedFlow,
                onSuccess = {
                    onAuthorizationCompleteAction.invoke()
                    onAuthorizationCompleteAction = {}
                })
        }
    }

    private fun onBuyClicked(shopProduct: ShopProductPresModel) {
        // Only an explicit false leads to login; any other value goes straight to medcard
        // selection.
        if (userSession.isAuthorized == false) {
            // The action is stored before Login is posted, so it is already in place when the
            // login flow emits.
            onAuthorizationCompleteAction = { selectMedcardFromBuy(shopProduct) }
            subscribeOnAuthorizationComplete()
            _screenEvent.postValue(ScreenEvent.Login)
        } else {
            selectMedcardFromBuy(shopProduct)
        }
    }

    private fun selectMedcardFromBuy(shopProduct: ShopProductPresModel) {
        _screenEvent.postValue(
            ScreenEvent.SelectMedcards(shopProduct)
        )
    }

    /**
     * On success, switches the main screen to MY_NOTES and closes with the returned product; on
     * error, only a snackbar is shown and the screen state is left unchanged.
     */
    fun buyProduct(productId: Long, bankCardId: Long? = null, promoCode: String? = null, emc: List<Long>? = null) {
        viewModelScope.launch {
            flowHandler(this,
                shopInteractor.buyProduct(productId, bankCardId, promoCode, emc),
                onSuccess = { product ->
                    mainScreenContentService.openMenu(Menu.MY_NOTES)
                    _screenEvent.postValue(
                        ScreenEvent.Close(product)
                    )
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    fun emcSelected(listEmc: List<Long>, product: ShopProductPresModel) {
        // A positive price asks for a bank card first; a price of 0 or less buys at once with no
        // card or promo code.
        if (product.priceData > 0)
            _screenEvent.postValue(
                ScreenEvent.BankCard(listEmc, product)
            )
        else
            buyProduct(
                product.id,
                emc = listEmc
            )
    }

    private fun onSelectedCategoryChanged(categoryId: Long?) {
        // Toggle: with 5 selected, tapping 5 gives null and tapping 7 gives 7.
        selectedCategoryId = if (selectedCategoryId == categoryId) null else categoryId
        // Passes the id as Int, or 0 when the filter is cleared.
        selectedCategoryId?.let { refreshId.refreshId(selectedCategoryId!!.toInt()) } ?:refreshId.refreshId(0)
        // The event value is the tapped id as text, not the resulting selection.
        AnalyticalService.trackEvent(MetricType.GO_CATEGORY.value, "Category", categoryId.toString())
        // Posts to refreshProducts rather than screenState, so only the product list is rebuilt
        // and the categories stay as they are.
        _refreshProducts.postValue(mapDataProduct(loadedProducts))
    }

    private fun subscribeOnCodeActivated() {
        viewModelScope.launch {
            flowHandler(this, promoCodeInteractor.getOnPromoCodeActivate(), {
                loadContentFromServer()
            })
        }
    }

    // The shop menu opened with arguments (a products link's category) selects that category.
    private fun subscribeOnMenuArguments() {
        viewModelScope.launch {
            // takeIf skips the already-selected id, because onSelectedCategoryChanged would
            // otherwise toggle that filter off.
            flowHandler(this, mainScreenContentService.onMainScreenMenuChangedSharedFlow, { menuData ->
                (menuData.args as? ShopMainFragment.Arguments)?.categoryId?.takeIf { it != selectedCategoryId }?.let(::onSelectedCategoryChanged)
            })
        }
    }

    private fun subscribeOnPartnerChanged() {
        viewModelScope.launch {
            // Every clinic change reloads both categories and products.
            flowHandler(this, clinicInteractor.onClinicChanged, {
                loadContentFromServer()
            })
        }
    }
}
