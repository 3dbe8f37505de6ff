/*
 * Shows the analyses of one group and lets the user search them, open an analysis's details and go
 * to the basket. initView binds the views and wires their listeners. It then subscribes to the
 * view model's state, event, price and empty-text streams, and each emission updates the list, the
 * error view or the price bar. The analysis id taken from the arguments is passed to the view
 * model as its constructor parameter, and retrying from the error view restores the content views
 * before asking for a reload.
 */
package ru.velnevan.app.ui.analyzes

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyses_details.AnalysisDetailsScreen
import ru.velnevan.app.ui.analyzes_basket.AnalyzesBasketScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class AnalyzesScreen : MvvmScreen<AnalyzesViewModel>(R.layout.s_analyzes), KoinComponent {

    /**
     * Read lazily so the bundle set by newInstance is present; this is null only when no arguments
     * were set, while a missing key gives 0.
     */
    private val analysisId by lazy { arguments?.getLong(ARG_ID) }
    private val toolbarTitle by lazy { arguments?.getString(ARG_TITLE) }
    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var etSearch: SearchInputDrView? = null
    private var recyclerWidget: ListWidget? = null
    private var vBForm: LinearLayout? = null
    private var bButton: LinearLayout? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var vRefresh: RefreshView? = null
    private var tvInfo: TranslatableTextDrView? = null

    override val viewModel: AnalyzesViewModel by viewModel { parametersOf(analysisId) }
    private val translationInteractor: TranslationInteractor by inject()

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        etSearch = view.findViewById(R.id.etSearch)
        recyclerWidget = view.findViewById(R.id.recyclerWidget)
        vBForm = view.findViewById(R.id.vBForm)
        bButton = view.findViewById(R.id.bBasket)
        tvPrice = view.findViewById(R.id.tvPrice)
        vRefresh = view.findViewById(R.id.vRefresh)
        tvInfo = view.findViewById(R.id.tvInfo)

        // Every text change is forwarded as the new search phrase, with no debounce on this side.
        etSearch?.addTextChangedListener {
            viewModel.changeSearchPhrase(it.toString())
        }

        bButton?.setOnClickListener {
            showScreenBasket()
        }

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }


        // View settings
        tvToolbarTitle?.text = toolbarTitle
        // The hint and the empty-list message come from cached translations looked up by key.
        etSearch?.setHint(translationInteractor.findTranslationInCache("group.analyse.title"))
        recyclerWidget?.emptyItemsMessage(translationInteractor.findTranslationInCache("group.analyse.search.empty"))
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadAnalysesGroup()
        }

        // Loading turns on the list progress, Content replaces the items and hides progress, and
        // Error swaps the list for the refresh view.
        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showContent(it.items)
                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Details -> showScreenAnalysesDetails(it.id, it.title)
            }
        }

        observe(viewModel.price, ::setPrice)
        observe(viewModel.priceFormat, ::setPriceFormat)
        observe(viewModel.showEmptyText, ::showEmpty)
    }

    private fun showEmpty(value: Boolean) {
        vBForm?.goneIf(value)
    }

    private fun showContent(value: List<WidgetItem>) {
        recyclerWidget?.setDataHideProgress(value)
    }

    /**
     * Fades the price bar to alpha 0 for a zero price and to 1 otherwise, and sets visibility only
     * when the fade ends, so a zero price fades out before the bar leaves the layout. Each call
     * replaces the listener, so the latest price decides the final visibility.
     */
    private fun setPrice(priceInt: Int) {
        vBForm?.animate()?.alpha(
            if (priceInt == 0) 0f
            else 1f
        )?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                vBForm?.goneIf(priceInt == 0)
            }
        })
    }

    private fun setPriceFormat(priceFormat: String) {
        tvPrice?.text = priceFormat
    }

    private fun handleScreenStateLoading() {
        recyclerWidget?.setProgressAndItems(true)
    }

    /**
     * True hides the list, search field and info text and shows the refresh view, while false does
     * the reverse, both with 300 ms animations.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(recyclerWidget, etSearch, tvInfo) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(recyclerWidget, etSearch, tvInfo),
            300L,
            300L
        )
    }

    /**
     * The current toolbar title is passed along with the analysis id and title, and the screen is
     * tagged with the details class name.
     */
    private fun showScreenAnalysesDetails(id: Long, title: String?) {
        screensManager.showScreen(
            AnalysisDetailsScreen.newInstance(
                id,
                title,
                toolbarTitle
            ), tag = AnalysisDetailsScreen::class.java.name
        )
    }

    private fun showScreenBasket() {
        screensManager.showScreen(AnalyzesBasketScreen(), tag = AnalyzesBasketScreen::class.java.name)
    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_TITLE = "ARG_TITLE"
        /**
         * Puts the id and title into the arguments bundle that the lazy fields above read back.
         */
        fun newInstance(
            id: Long,
            title: String?
        ) = AnalyzesScreen().apply {
            arguments = bundleOf(
                ARG_ID to id,
                ARG_TITLE to title
            )
        }
    }
}
