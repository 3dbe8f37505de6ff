/*
 * Drives a payment step where the user picks a saved bank card, can enter a promo code, sees the
 * current and old price and moves on. newInstance writes the optional arguments into the fragment
 * Bundle, and they are read lazily and handed to the Koin-built view model. initView binds the
 * views and routes clicks into view-model calls. It also subscribes to view-model streams that
 * drive the card list, the two loaders, the price, the promo button and the Next button. What
 * happens on Next depends on priceSource: PRODUCT calls a callback set by the host, and any other
 * value opens the order confirmation popup. Analytics events are sent on entry, exit, Next and
 * add-card.
 */
package ru.velnevan.app.ui.select_bank_card

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.Pair
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.bind_bank_card.BindBankCardScreen
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.enter_promo_code.EnterPromoCodeScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setCrossLineEnabled
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.recycler_view_decorations.MarginBottomListDecoration
import ru.velnevan.utils.recycler_view_decorations.MarginTopListDecoration
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class SelectBankCardScreen : MvvmScreen<SelectBankCardViewModel>(R.layout.s_select_bank_card) {
    private var bBack: ImageView? = null
    private var rvBankCards: RecyclerView? = null
    private var bNext: TextView? = null
    private var bEnterPromoCode: TextView? = null
    private var pbPriceLoader: LoaderDrView? = null
    private var tvPrice: TextView? = null
    private var tvOldPrice: TextView? = null
    private var vgPayment: LinearLayout? = null
    private var vgFullScreenLoader: ViewGroup? = null
    private var vgPriceContainer: ViewGroup? = null
    private var vRefresh: RefreshView? = null

    /**
     * Falls back to ORDER when there are no arguments or no stored name. valueOf throws for a
     * string that is not an enum constant, but newInstance only ever stores a constant's name.
     */
    private val priceSource: PriceSource by lazy {
        (arguments?.getString(ARG_PRICE_SOURCE, null)
            ?.let { PriceSource.valueOf(it) }) ?: PriceSource.ORDER
    }

    /**
     * getLong returns 0 for a missing key, so takeIf turns a missing or non-positive id into null.
     * For example, newInstance(productId = null) writes nothing, the read gives 0, and the result
     * is null.
     */
    private val productId: Long? by lazy {
        arguments?.getLong(ARG_PRODUCT_ID)?.takeIf { it > 0 }
    }

    private val orderId: String? by lazy {
        arguments?.getString(ARG_ORDER_ID, null)
    }

    /**
     * Reads the same way as productId, from the key stored by newInstance for labId.
     */
    private val labId: Long? by lazy {
        arguments?.getLong(ARG_LIB_ID)?.takeIf { it > 0 }
    }

    /**
     * This is null only when there is no arguments Bundle at all. A Bundle without the key yields
     * false.
     */
    private val isDuty: Boolean? by lazy {
        arguments?.getBoolean(ARG_IS_DUTY, false)
    }

    /**
     * The lazy argument values are first read here, when the view model is created, so arguments
     * must already be set. Koin hands them to the definition in exactly this order.
     */
    override val viewModel: SelectBankCardViewModel by viewModel {
        parametersOf(priceSource, productId, orderId, labId)
    }

    /**
     * This is only invoked for PriceSource.PRODUCT, with the id and link emitted by the view
     * model. The default does nothing.
     */
    var onNextClickedAction: (id: Long, link: String?) -> Unit = { _, _ -> }

    /**
     * The adapter is created on first use in initView. A card tap forwards only the card id, so
     * the view model decides which card is selected.
     */
    private val bankCardRecyclerViewAdapter: BankCardRecyclerViewAdapter by lazy {
        BankCardRecyclerViewAdapter().apply {
            onBankCardClicked = {
                viewModel.onBankCardClicked(it.id)
            }
            onAddBankCardClicked = {
                addBankCardClicked()
            }
        }
    }

    override fun initView(view: View) {

        bNext = view.findViewById(R.id.bNext)
        bBack = view.findViewById(R.id.bBack)
        bEnterPromoCode = view.findViewById(R.id.bEnterPromoCode)
        pbPriceLoader = view.findViewById(R.id.pbPriceLoader)
        tvPrice = view.findViewById(R.id.tvPrice)
        tvOldPrice = view.findViewById(R.id.tvOldPrice)
        vRefresh = view.findViewById(R.id.vRefresh)
        vgPayment = view.findViewById(R.id.vgPayment)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
        vgPriceContainer = view.findViewById(R.id.vgPriceContainer)
        rvBankCards = view.findViewById(R.id.rvBankCards)
        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        bEnterPromoCode?.setThemeBackground(ColorCodes.LEAD1, ColorCodes.COAL2)
        tvOldPrice?.setCrossLineEnabled(true)
        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_PAYMENT.value,
                MetricType.KEY_EXIT.value,
                "-"
            )
            // Passes inclusive so that this screen closes too, the same way as with the system
            // back button.
            screensManager.closeUntil(
                SelectBankCardScreen::class.java,
                inclusive = true
            )
        }

        rvBankCards?.let { rv ->
            rv.tuneVertical(bankCardRecyclerViewAdapter)
            rv.addItemDecoration(
                MarginTopListDecoration(
                    offset = dp(px = 8, context = rv.context)
                )
            )
            rv.addItemDecoration(
                MarginBottomListDecoration(
                    offset = dp(px = 8, context = rv.context)
                )
            )
        }


        bEnterPromoCode?.setOnClickListener {
            viewModel.enterPromoCode()
        }

        bNext?.setOnClickListener {
            viewModel.onNextClicked()
        }

        // Retry first swaps the refresh view back to the loader and payment block, then reloads.
        // If the reload fails again, the Error state can then animate the refresh view back in.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadBankCard()
        }
        //------------------------------------------------
        //ViewModel Observers
        //------------------------------------------------
        observe(viewModel.screenState) {
            // Content only replaces the adapter data and does not hide the full-screen loader.
            // Hiding that loader is left to the separate setBankCardsLoaderVisibility stream.
            when (it) {
                is ScreenState.Loading -> setBankCardsLoaderVisibility(true)
                is ScreenState.Content -> refreshBankCard(it.items)
                is ScreenState.Error -> showError(true)
            }
        }
        // Promo carries the card id chosen in the view model. That id is passed on to the
        // promo-code screen.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Promo -> onEnterPromoCodeClicked(it.cardId)
            }
        }
        observe(viewModel.setNextButtonEnabledState, ::setNextButtonEnabledState)
        observe(viewModel.refreshPrice, ::refreshPrice)
        observe(viewModel.setPriceLoaderVisibility, ::setPriceLoaderVisibility)
        observe(viewModel.promoCodeVisibility, ::setPromoCodeVisibility)
        observe(viewModel.setBankCardsLoaderVisibility, ::setBankCardsLoaderVisibility)
        observe(viewModel.onNextClickedAction, ::nextClicked)
        observe(viewModel.setPromoButtonEnabledState, ::setPromoButtonEnabledState)
        // The enter event is sent at the end of each initView call, after the observers are
        // registered.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_PAYMENT.value,
            MetricType.KEY_ENTER.value,
            "-"
        )
    }

    /**
     * With true, this hides the full-screen loader and the payment block and shows the refresh
     * view. With false it does the reverse. Both the hide and the show run for 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = if (value) listOf(
                vgFullScreenLoader,
                vgPayment
            ) else listOf(vRefresh),
            visibleViews = if (value) listOf(vRefresh) else listOf(
                vgFullScreenLoader,
                vgPayment
            ),
            goneDuration = 300,
            visibleDuration = 300
        )
    }

    private fun nextClicked(pair: Pair<Long, String?>) {
        // The ORDER and ORDER_CLINIC flows open the confirmation popup here; PRODUCT hands the
        // pair's id and link to onNextClickedAction, which does nothing unless the host assigns
        // it.
        if (priceSource == PriceSource.PRODUCT) {
            onNextClickedAction(pair.first, pair.second)
        } else {
            nextScreen()
        }
    }

    private fun nextScreen() {
        AnalyticalService.trackEvent(
            MetricType.SCREEN_PAYMENT.value,
            MetricType.KEY_BUTTON_NEXT.value,
            "-"
        )
        // showChoice is true only for ORDER. A missing isDuty is sent as false, and orderId and
        // labId may be null.
        screensManager.showScreen(
            ConfirmCreateOrderPopup.newInstance(
                ConfirmCreateOrder(
                    orderId = orderId,
                    labId = labId,
                    isDuty = isDuty ?: false,
                    showChoice = priceSource == PriceSource.ORDER
                )
            )
        )
    }

    private fun setBankCardsLoaderVisibility(
        isVisible: Boolean,
        onAnimationEnd: () -> Unit = {}
    ) {
        // Only the full-screen loader is affected, because the opposite list is always empty.
        // Other views keep their current visibility.
        goneAndShowAnimation(
            visibleViews = if (isVisible) listOf(vgFullScreenLoader) else emptyList(),
            goneViews = if (isVisible) emptyList() else listOf(vgFullScreenLoader),
            onAnimationEndCallback = onAnimationEnd
        )
    }

    private fun refreshBankCard(items: List<SelectBankCardListItem>) {
        bankCardRecyclerViewAdapter.setData(items)
    }

    private fun setNextButtonEnabledState(value: Boolean) {
        bNext?.isEnabled = value
    }

    private fun setPromoButtonEnabledState(value: Boolean) {
        bEnterPromoCode?.isEnabled = value
    }

    /**
     * first is the old price and second is the current one. A null first hides the old-price view,
     * while the current price text is always replaced.
     */
    private fun refreshPrice(pair: Pair<String?, String>) {
        tvOldPrice?.run {
            text = pair.first
            goneIf(pair.first == null)
        }
        tvPrice?.text = pair.second
    }

    private fun setPriceLoaderVisibility(
        isVisible: Boolean,
        onAnimationEnd: () -> Unit = {}
    ) {
        // Swaps the price container and its loader, so only one of them is the target shown at any
        // time. Both halves run for 150 ms, and the callback fires when the animation ends.
        goneAndShowAnimation(
            goneViews = listOf(if (isVisible) vgPriceContainer else pbPriceLoader),
            visibleViews = listOf(if (isVisible) pbPriceLoader else vgPriceContainer),
            goneDuration = 150,
            visibleDuration = 150,
            onAnimationEndCallback = onAnimationEnd
        )
    }

    private fun setPromoCodeVisibility(value: Boolean) {
        // The button is gone when value is false and shown when it is true.
        bEnterPromoCode?.goneIf(value.not())
    }

    private fun addBankCardClicked() {
        AnalyticalService.trackEvent(
            MetricType.SCREEN_PAYMENT.value,
            MetricType.KEY_ADD_BANK_CARD.value,
            "-"
        )
        screensManager.showScreen(BindBankCardScreen())
    }

    private fun onEnterPromoCodeClicked(cardId: Long) {
        // With a productId, the promo screen receives that id, the card id and an empty emcIds
        // list. Without one, the promo screen is created with no arguments and the card id is not
        // passed.
        val promoCodeSelectScreen = productId?.let {
            EnterPromoCodeScreen.newInstance(
                productId = it,
                bankCardId = cardId,
                emcIds = listOf()
            )
        } ?: EnterPromoCodeScreen()
        screensManager.showScreen(
            promoCodeSelectScreen.apply {
                // The chosen promo code goes back to the view model, which recalculates the price.
                onPromoCodeSelect = {
                    viewModel.howToGetPrice(it)
                }
            }
        )
    }

    companion object {
        private const val ARG_PRICE_SOURCE = "ARG_PRICE_SOURCE"
        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
        private const val ARG_LIB_ID = "ARG_LIB_ID"
        private const val ARG_IS_DUTY = "ARG_IS_DUTY"

        fun newInstance(
            priceSource: PriceSource? = null,
            productId: Long? = null,
            orderId: String? = null,
            labId: Long? = null,
            isDuty: Boolean? = null
        ): SelectBankCardScreen {
            return SelectBankCardScreen().apply {
                // A fresh instance has no arguments, so a new Bundle is built. Null parameters are
                // not written, and the lazy reads then fall back to ORDER, null ids and false.
                arguments = arguments ?: Bundle().apply {
                    priceSource?.run { putString(ARG_PRICE_SOURCE, name) }
                    productId?.run { putLong(ARG_PRODUCT_ID, this) }
                    orderId?.run { putString(ARG_ORDER_ID, this) }
                    labId?.run { putLong(ARG_LIB_ID, this) }
                    isDuty?.run { putBoolean(ARG_IS_DUTY, this) }
                }
            }
        }
    }
}
