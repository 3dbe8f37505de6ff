/*
 * Shows the details of one analysis. newInstance packs an id and optional titles into the
 * arguments, and the view model is built from that id. initView binds the views, wires the clicks,
 * applies the titles and then observes the view model's screen state, price, formatted price and
 * basket flag. Screen state switches between the loader, the content and the refresh view with
 * animations, and a refresh click retries the load. The basket buttons call the view model, and
 * the basket button opens the basket screen.
 */
package ru.velnevan.app.ui.analyses_details

import android.view.View
import android.widget.LinearLayout

import androidx.core.os.bundleOf

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.analyzes_basket.AnalyzesBasketScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget

class AnalysisDetailsScreen : MvvmScreen<AnalysisDetailsViewModel>(R.layout.s_analysis_details) {

    private var vgContent: LinearLayout? = null
    private var vgLoader: LoaderDrView? = null
    private var vRefresh: RefreshView? = null
    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var tvAnalysisName: TranslatableTextDrView? = null
    private var rwLabPrice: ListWidget? = null
    private var rwDescription: ListWidget? = null
    private var tvDeleteBasket: TranslatableTextDrView? = null
    private var tvAddBasket: TranslatableTextDrView? = null
    private var vBForm: LinearLayout? = null
    private var bBasket: LinearLayout? = null
    private var tvPrice: TranslatableTextDrView? = null

    /**
     * When arguments are present but lack the key, Bundle.getLong gives 0, not null; null comes
     * only when arguments are null.
     */
    private val analysisId: Long? by lazy { arguments?.getLong(ARG_ID) }
    private val title: String? by lazy { arguments?.getString(ARG_TITLE) }
    private val toolbarTitle: String? by lazy { arguments?.getString(ARG_TOOLBAR_TITLE) }

    /**
     * Resolved lazily through Koin with the id as a parameter, so arguments must be set before
     * first access, as newInstance does.
     */
    override val viewModel: AnalysisDetailsViewModel by viewModel { parametersOf(analysisId) }

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        vgContent = view.findViewById(R.id.vgContent)
        tvAnalysisName = view.findViewById(R.id.tvAnalysisName)
        rwLabPrice = view.findViewById(R.id.rwLabPrice)
        tvDeleteBasket = view.findViewById(R.id.tvDeleteBasket)
        tvAddBasket = view.findViewById(R.id.tvAddBasket)
        rwDescription = view.findViewById(R.id.rwDescription)
        vBForm = view.findViewById(R.id.vBForm)
        bBasket = view.findViewById(R.id.bBasket)
        tvPrice = view.findViewById(R.id.tvPrice)
        vgLoader = view.findViewById(R.id.vgLoader)
        vRefresh = view.findViewById(R.id.vRefresh)

        tvDeleteBasket?.setOnClickListener { viewModel.removeFromBasket() }
        tvAddBasket?.setOnClickListener { viewModel.addToBasket() }
        bBasket?.setOnClickListener { showScreenBasket() }
        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        // Titles are applied only when passed; the analysis title is rendered as HTML.
        toolbarTitle?.let { setToolbarTitle(it) }
        title?.let { setAnalysisTitle(it) }

        vRefresh?.apply {
            // Swaps the refresh view back to the loader before asking the view model to load
            // again.
            this.setOnItemClickedCallback {
                showError(false)
                viewModel.loadAnalysisDetails()
            }
        }

        viewModel.apply {
            this@AnalysisDetailsScreen.observe(screenState) {
                // Loading swaps content for the loader, Content fills the lists and swaps back,
                // and Error swaps the loader for the refresh view.
                when (it) {
                    is ScreenState.Loading -> handleScreenStateLoading(true)
                    is ScreenState.Content -> showContent(it.item)
                    is ScreenState.Error -> showError(true)
                }
            }
            // Price and its formatted text arrive as separate streams: the number drives
            // visibility and the string is displayed.
            this@AnalysisDetailsScreen.observe(price, ::setPrice)
            this@AnalysisDetailsScreen.observe(priceFormat, ::setPriceFormat)
            this@AnalysisDetailsScreen.observe(addBasket, ::showAddBasket)
        }
    }

    /**
     * With true, the loader fades out and the refresh view appears; with false, the reverse, each
     * taking 300 ms. vgContent is left untouched.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) vgLoader else vRefresh),
            visibleViews = listOf(if (value) vRefresh else vgLoader),
            goneDuration = 300L,
            visibleDuration = 300L
        )
    }

    /**
     * Lists are filled before the loader is swapped out, so content appears already populated.
     */
    private fun showContent(data: AnalysisDetailsPresModel) {
        rwLabPrice?.setDataHideProgress(data.laboratories)
        rwDescription?.setDataHideProgress(data.descriptions)
        handleScreenStateLoading(false)
    }

    /**
     * With true, content is hidden and the loader shown; with false, the loader is hidden and
     * content shown.
     */
    private fun handleScreenStateLoading(visible: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (visible) vgContent else vgLoader),
            visibleViews = listOf(if (visible) vgLoader else vgContent)
        )
    }

    private fun setPrice(price: Int) {
        // A price of 0 hides the basket form block; any other value shows it.
        vBForm?.goneIf(price == 0)
    }

    private fun setPriceFormat(priceFormat: String) {
        tvPrice?.text = priceFormat
    }

    private fun showAddBasket(addBasket: Boolean) {
        // addBasket true shows only the remove button and false only the add button, so exactly
        // one of the two is visible.
        tvDeleteBasket?.goneIf(!addBasket)
        tvAddBasket?.goneIf(addBasket)
    }

    private fun setToolbarTitle(text: String) {
        tvToolbarTitle?.text = text
    }

    private fun setAnalysisTitle(text: String) {
        tvAnalysisName?.setHtmlText(text)
    }

    private fun showScreenBasket() {
        // The class name serves as the screen tag.
        screensManager.showScreen(AnalyzesBasketScreen(), tag = AnalyzesBasketScreen::class.java.name)
    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_TOOLBAR_TITLE = "ARG_TOOLBAR_TITLE"

        /**
         * Null titles are stored as null in the bundle, so getString returns null and initView
         * skips setting them.
         */
        fun newInstance(
            id: Long,
            title: String? = null,
            toolbarTitle: String? = null
        ): AnalysisDetailsScreen {
            return AnalysisDetailsScreen().apply {
                arguments = bundleOf(
                    ARG_ID to id,
                    ARG_TITLE to title,
                    ARG_TOOLBAR_TITLE to toolbarTitle,
                )
            }
        }
    }
}
