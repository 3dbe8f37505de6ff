/*
 * Shows the analyses basket: a list of widget items, a price card and a control that leads to
 * laboratory selection. Views are bound once in initView, which then subscribes to the view
 * model's screen state, one-off screen events, numeric price and formatted price text. Loading
 * shows the list progress, content fills the list, and error swaps the list and price card for a
 * refresh view. A click on that refresh view swaps them back and asks the view model to reload.
 * Detail and laboratory screens are pushed through screensManager, each tagged with its class
 * name.
 */
package ru.velnevan.app.ui.analyzes_basket

import android.view.View

import androidx.cardview.widget.CardView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.app.R
import ru.velnevan.app.ui.analyses_details.AnalysisDetailsScreen
import ru.velnevan.app.ui.lab_analyses.LaboratoriesAnalysesScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class AnalyzesBasketScreen : MvvmScreen<AnalyzesBasketViewModel>(R.layout.s_analyzes_basket),
    KoinComponent {

    override val viewModel: AnalyzesBasketViewModel by viewModel()
    /**
     * Resolved lazily by Koin and first used when initView sets the empty-list message, a
     * translation looked up only in the cache.
     */
    private val translationInteractor by inject<TranslationInteractor>()

    /**
     * These view references stay null until initView runs, so every access to them goes through a
     * safe call.
     */
    private var bBack: DrImageView? = null
    private var tvSelectLab: TranslatableTextDrView? = null
    private var recyclerWidget: ListWidget? = null
    private var cvPopup: CardView? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvSelectLab = view.findViewById(R.id.tvSelectLab)
        recyclerWidget = view.findViewById(R.id.recyclerWidget)
        cvPopup = view.findViewById(R.id.cvPopup)
        tvPrice = view.findViewById(R.id.tvPrice)
        vRefresh = view.findViewById(R.id.vRefresh)
        tvSelectLab?.setOnClickListener { openLibScreen() }
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        recyclerWidget?.emptyItemsMessage(
            translationInteractor.findTranslationInCache("analyse.basket.empty.title")
        )
        vRefresh?.setOnItemClickedCallback {
            // The list and price card are restored before the reload starts, so the Loading or
            // Content state that follows lands on visible views.
            showError(false)
            viewModel.loadAnalyzesBasket()
        }
        viewModel.run {
            screenState.observe(this@AnalyzesBasketScreen) { state ->
                when (state) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> showContent(state.items)
                    is ScreenState.Error -> showError(true)
                }
            }
            screenEvent.observe(this@AnalyzesBasketScreen) { event ->
                when (event) {
                    is ScreenEvent.Details -> showScreenDetails(
                        id = event.id,
                        name = event.name,
                        toolbarText = event.toolbarText
                    )
                }
            }
            price.observe(this@AnalyzesBasketScreen, ::setPrice)
            priceFormat.observe(this@AnalyzesBasketScreen, ::setPriceFormat)
        }
    }

    private fun showError(show: Boolean) {
        // For an error the list and price card go in the first group and the refresh view in the
        // second; hiding the error reverses the two groups, both times with a 300 ms duration and
        // a 300 ms start offset.
        goneAndShowAnimation(
            if (show) listOf(recyclerWidget, cvPopup) else listOf(vRefresh),
            if (show) listOf(vRefresh) else listOf(recyclerWidget, cvPopup),
            ANIMATION_DURATION,
            ANIMATION_START_OFFSET
        )
    }

    private fun showScreenDetails(id: Long, name: String?, toolbarText: String) {
        screensManager.showScreen(
            AnalysisDetailsScreen.newInstance(id, name, toolbarText),
            tag = AnalysisDetailsScreen::class.java.name
        )
    }

    private fun openLibScreen() {
        screensManager.showScreen(
            LaboratoriesAnalysesScreen(),
            tag = LaboratoriesAnalysesScreen::class.java.name
        )
    }

    private fun showContent(items: List<WidgetItem>) {
        recyclerWidget?.setDataHideProgress(items)
    }

    private fun setPrice(price: Int) {
        // A zero or negative total disables laboratory selection, but goneIf receives true only at
        // exactly zero: 0 hides the card, while 1500 passes false.
        tvSelectLab?.isEnabled = price > 0
        cvPopup?.run { goneIf(this, price == 0) }
    }

    private fun setPriceFormat(priceFormat: String) {
        tvPrice?.text = priceFormat
    }

    private fun handleScreenStateLoading() {
        recyclerWidget?.setProgressAndItems(true)
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
        private const val ANIMATION_START_OFFSET = 300L
    }
}
