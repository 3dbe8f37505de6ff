/*
 * Runs a shop screen with a horizontal category list and a two-column product grid, swapping
 * between a loader, the content and a retry view as the view model's screen state changes.
 * initView binds the views, wires pull-to-refresh and retry to viewModel.loadContentFromServer,
 * and subscribes to three view model streams: screen state, one-off navigation events and
 * product-only updates. Navigation events open the product card, medical-card selection, bank-card
 * selection, login, or a purchase popup. The selection screens report back through callbacks into
 * viewModel.emcSelected and viewModel.buyProduct. Visibility changes go through
 * goneAndShowAnimation with a list of views to hide and a list to show.
 */
package ru.velnevan.app.ui.main.shop

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.main.shop.productcard.ProductCardScreen
import ru.velnevan.app.ui.product_bought_popup.ProductBoughtPopup
import ru.velnevan.app.ui.select_bank_card.PriceSource
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.app.ui.select_medcards_for_product.SelectMedcardsForProductScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.base.screens_manager.ShowScreenSettings
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.addOnStartListener
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.product.shop.ShopProductPresModel

class ShopMainFragment : MvvmScreen<ShopMainViewModel>(R.layout.f_shop) {

    companion object {
        private val ARGUMENT_CATEGORY_ID = "ARGUMENT_CATEGORY_ID"
        /**
         * The category id is stored only when it is non-null, so newInstance() leaves an empty
         * bundle and preSelectedCategoryId resolves to null.
         */
        fun newInstance(categoryId: Long? = null): ShopMainFragment {
            return ShopMainFragment().apply {
                this.arguments = this.arguments ?: Bundle().also { args ->
                    if (categoryId != null) {
                        args.putLong(ARGUMENT_CATEGORY_ID, categoryId)
                    }
                }
            }
        }
    }

    class Arguments(
        val categoryId: Long?
    )

    /**
     * Bundle.getLong returns 0 for a missing key, so takeIf maps both the absent case and
     * non-positive ids to null; an id of 0 cannot be preselected.
     */
    private val preSelectedCategoryId: Long? by lazy {
        (arguments?.getLong(ARGUMENT_CATEGORY_ID)?.takeIf { it > 0L })
    }

    /**
     * The preselected category id is handed to the view model as a Koin construction parameter.
     */
    override val viewModel: ShopMainViewModel by viewModel<ShopMainViewModel> {
        parametersOf(preSelectedCategoryId)
    }

    private var rvCategories: ListWidget? = null
    private var srlProducts: SwipeRefreshLayout? = null
    private var tvToolbarTitle: TextView? = null
    private var rvProducts: ListWidget? = null
    private var pbContent: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        rvCategories        = view.findViewById(R.id.rvCategories)
        srlProducts         = view.findViewById(R.id.srlProducts)
        tvToolbarTitle      = view.findViewById(R.id.tvToolbarTitle)
        rvProducts          = view.findViewById(R.id.rvProducts)
        pbContent           = view.findViewById(R.id.pbContent)
        vRefresh            = view.findViewById(R.id.vRefresh)

        rvCategories?.toHorizontal(false)
        srlProducts?.let {
            it.setColorSchemeColors(PaletteUtils.findColor(it.context, ColorCodes.LEAD2))
            // The product grid is hidden before reloading. It is shown again when the next Content
            // state arrives while isRefreshing is still true.
            it.setOnRefreshListener {
                refreshContent(true)
                viewModel.loadContentFromServer()
            }
        }
        // This runs only while the title is hidden. Over 450 ms it fades alpha from 0 to 1 and
        // slides translationX from 16dp to 0; at fraction 0.5 the title has alpha 0.5 and is
        // offset 8dp.
        if (tvToolbarTitle?.isVisible == false) {
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { animator ->
                    tvToolbarTitle?.alpha = animator.animatedValue as Float
                    tvToolbarTitle?.translationX = (1f - animator.animatedValue as Float) * 16.dp(context)
                }
                // Alpha is zeroed before the view becomes visible, so the title does not appear at
                // full opacity for a frame before the first update.
                addOnStartListener {
                    tvToolbarTitle?.alpha = 0f
                    tvToolbarTitle?.visible()
                }
                interpolator = DecelerateInterpolator()
                duration = 450L
            }.also { animator ->
                animator.start()
            }
        }
        rvProducts?.toGrid(2)
        // Retry swaps the retry view back to the loader before asking for a new load.
        vRefresh?.setOnItemClickedCallback {
            showError(value = false)
            viewModel.loadContentFromServer()
        }

        observe(viewModel.screenState) { screenState ->
            when(screenState) {
                is ScreenState.Loading -> showProductsContent(false)
                is ScreenState.Content -> refreshContent(screenState.item)
                is ScreenState.Error -> showError(value = true)
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.ProductInfo -> showProductCard(event.id, event.imageUrl)
                is ScreenEvent.SelectMedcards -> showMedcards(event.product)
                is ScreenEvent.BankCard -> showSelectBankCard(event.emc, event.product)
                is ScreenEvent.Login -> showLoginScreen()
                is ScreenEvent.Close -> screenClose(event.item)
                // Null events are ignored, so the observer does nothing when it receives an empty
                // value.
                null -> Unit
            }
        }
        observe(viewModel.refreshProducts, ::refreshProducts)
    }
    /**
     * With true, the loader is replaced by the retry view; with false, the retry view is replaced
     * by the loader. Either way a running swipe spinner is stopped.
     */
    private fun showError(value: Boolean) {
        val hideViews: List<View?> = if (value) listOf(pbContent) else listOf(vRefresh)
        if (srlProducts?.isRefreshing == true) {
            srlProducts?.isRefreshing = false
        }
        val showViews: List<View?> = if (value) listOf(vRefresh) else listOf(pbContent)
        goneAndShowAnimation(hideViews, showViews, goneDuration = 300L, visibleDuration = 300L)
    }

    /**
     * Both lists are filled first. If the load came from pull-to-refresh, the spinner is stopped,
     * the retry view is hidden and the grid is shown again. Otherwise the loader is swapped for
     * the grid. The category row is hidden when it has no items.
     */
    private fun refreshContent(content: ContentPresModel) {
        rvCategories?.setDataHideProgress(content.categories)
        rvProducts?.setDataHideProgress(content.products)
        if (srlProducts?.isRefreshing == true) {
            srlProducts?.isRefreshing = false
            goneAndShowAnimation(listOf(vRefresh), listOf(), goneDuration = 300L, visibleDuration = 300L)
            refreshContent(false)
        } else {
            showProductsContent(true)
        }
        rvCategories?.goneIf(content.categories.isEmpty())
    }

    /**
     * Replaces only the grid's data and leaves the categories and all visibility as they are.
     */
    fun refreshProducts(products: List<WidgetItem>) {
        rvProducts?.setDataHideProgress(products)
    }

    private fun showProductsContent(value: Boolean) {
        val hideViews: List<View?> = if (value) listOf(pbContent) else listOf(rvProducts)
        val showViews: List<View?> = if (value) listOf(rvProducts) else listOf(pbContent)
        goneAndShowAnimation(hideViews, showViews, goneDuration = 150L, visibleDuration = 150L)
    }

    /**
     * This Boolean overload differs from the ContentPresModel one: true hides the product grid and
     * false shows it, with nothing shown or hidden in its place.
     */
    private fun refreshContent(value: Boolean) {
        val hideViews: List<View?> = if (value) listOf(rvProducts) else listOf()
        val showViews: List<View?> = if (value) listOf() else listOf(rvProducts)
        goneAndShowAnimation(hideViews, showViews, goneDuration = 300L, visibleDuration = 300L)
    }

    private fun showProductCard(id: Long, imageUrl: String?) {
        screensManager.showScreen(
            ProductCardScreen.newInstance(id, imageUrl),
            ShowScreenSettings(
                popupAnimation = ShowScreenSettings.CustomAnimation(
                    ru.velnevan.base.R.anim.screen_enter_popup,
                    ru.velnevan.base.R.anim.screen_exit_popup,
                    ru.velnevan.base.R.anim.screen_enter_popup,
                    ru.velnevan.base.R.anim.screen_exit_popup
                )
            )
        )
        // The analytics event is sent after the card is shown, with the product id as a string.
        AnalyticalService.trackEvent(
            MetricType.GO_PRODUCT.value,
            "Product",
            id.toString()
        )
    }

    private fun showMedcards(product: ShopProductPresModel) {
        /**
         Выбор медкарт для продукта
         */
        screensManager.showScreen(
            SelectMedcardsForProductScreen
                .newInstanceForProduct(product.id).apply {
                    // The medical cards chosen in the selection screen are forwarded together with
                    // the product to the view model.
                    onEmcSelected = { emc ->
                        viewModel.emcSelected(emc, product)
                    }
                }
        )
    }

    private fun showSelectBankCard(listEmc: List<Long>, product: ShopProductPresModel) {
        screensManager.showScreen(
            SelectBankCardScreen.newInstance(PriceSource.PRODUCT, product.id).apply {
                // The bank-card screen is closed before the purchase starts. The purchase uses the
                // emc list carried by the BankCard event together with the chosen payment token
                // and email.
                onNextClickedAction = { paymentTokenId, email ->
                    screensManager.closeTopScreen()
                    viewModel.buyProduct(product.id, paymentTokenId, email, listEmc)
                }
            }
        )
    }

    /**
     * The stack is closed back to MainScreen first and the popup is shown afterwards, so
     * closeUntil does not also remove the popup.
     */
    private fun screenClose(item: Product) {
        screensManager.closeUntil(MainScreen::class.java)
        screensManager.showScreen(
            ProductBoughtPopup.newInstance(
                product = item
            )
        )
    }

    private fun showLoginScreen() {
        // The login screen is opened with its back button shown.
        screensManager.showScreen(LoginPhoneScreen.newInstance(showBackButton = true))
    }
}
