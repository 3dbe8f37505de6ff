/*
 * Lets the user choose medical cards for either a product or an order, showing adult and child
 * cards in two lists. One of two factories stores a single id in the arguments, and both ids are
 * read lazily and passed to the view model. initView binds the views, wires the clicks, then
 * subscribes to the view model's streams. The screen state switches between the loader, the
 * content and the error view, while other streams push counters, the note, selector blocking, the
 * toolbar text and the next-button state. When the view model emits the chosen ids, the screen
 * passes them to onEmcSelected and closes itself.
 */
package ru.velnevan.app.ui.select_medcards_for_product

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView

class SelectMedcardsForProductScreen :
    MvvmScreen<SelectMedcardsForProductViewModel>(R.layout.s_select_medcards_for_product) {

    companion object {
        fun newInstanceForProduct(productId: Long): SelectMedcardsForProductScreen {
            val screen = SelectMedcardsForProductScreen()
            // A freshly constructed fragment has no arguments, so the elvis branch always runs and
            // the bundle holds only the product id.
            screen.arguments = screen.arguments ?: bundleOf(
                ARG_PRODUCT_ID to productId
            )
            return screen
        }

        fun newInstanceForOrder(orderId: Long): SelectMedcardsForProductScreen {
            val screen = SelectMedcardsForProductScreen()
            // Only the order id is stored, so productId later reads as 0 from Bundle.getLong, not
            // null. For example, newInstanceForOrder(42) yields productId 0 and orderId 42.
            screen.arguments = screen.arguments ?: bundleOf(
                ARG_ORDER_ID to orderId
            )
            return screen
        }

        private const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
    }

    /**
     * Both ids are non-null whenever arguments exist, because Bundle.getLong returns 0 for a
     * missing key; the view model receives 0 for whichever id was not supplied.
     */
    private val productId by lazy { arguments?.getLong(ARG_PRODUCT_ID) }
    private val orderId by lazy { arguments?.getLong(ARG_ORDER_ID) }

    /**
     * The ids are passed positionally as (productId, orderId), so their order must match the view
     * model's constructor parameters. The delegate resolves lazily, so the arguments are read on
     * first access.
     */
    override val viewModel by viewModel<SelectMedcardsForProductViewModel> {
        parametersOf(productId, orderId)
    }

    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var bAdd: DrImageView? = null
    private var vgContent: FrameLayout? = null
    private var vgAdultEmcHeader: LinearLayout? = null
    private var tvAdultEmcCounter: TranslatableTextDrView? = null
    private var rvAdultEmcs: RecyclerView? = null
    private var vgChildEmcHeader: LinearLayout? = null
    private var tvChildEmcCounter: TranslatableTextDrView? = null
    private var rvChildEmcs: RecyclerView? = null
    private var bNext: TranslatableTextDrView? = null
    private var pbContent: LoaderDrView? = null
    private var vRefresh: RefreshView? = null
    private var tvNote: TranslatableTextDrView? = null

    /**
     * Adult and child lists use separate adapter instances, but both forward each toggle to the
     * same view model method with only the card id. The selection state therefore lives in the
     * view model.
     */
    private val adultMedcardsRecyclerViewAdapter by lazy {
        MedcardsRecyclerViewAdapter().apply {
            onEmcCheckChanged = { emc, isChecked ->
                viewModel.onMedcardCheckerChanged(emc.id, isChecked)
            }
        }
    }
    private val childMedcardsRecyclerViewAdapter by lazy {
        MedcardsRecyclerViewAdapter().apply {
            onEmcCheckChanged = { emc, isChecked ->
                viewModel.onMedcardCheckerChanged(emc.id, isChecked)
            }
        }
    }

    override fun initView(view: View) {
        with(view) {
            bBack = findViewById(R.id.bBack)
            tvToolbarTitle = findViewById(R.id.tvToolbarTitle)
            bAdd = findViewById(R.id.bAdd)
            vgContent = findViewById(R.id.vgContent)
            vgAdultEmcHeader = findViewById(R.id.vgAdultEmcHeader)
            tvAdultEmcCounter = findViewById(R.id.tvAdultEmcCounter)
            rvAdultEmcs = findViewById(R.id.rvAdultEmcs)
            vgChildEmcHeader = findViewById(R.id.vgChildEmcHeader)
            tvChildEmcCounter = findViewById(R.id.tvChildEmcCounter)
            rvChildEmcs = findViewById(R.id.rvChildEmcs)
            bNext = findViewById(R.id.bNext)
            pbContent = findViewById(R.id.pbContent)
            vRefresh = findViewById(R.id.vRefresh)
            tvNote = findViewById(R.id.tvNote)
        }

        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        bBack?.setOnClickListener {
            closeScreen()
        }
        bAdd?.setOnClickListener {
            onAddEmcClicked()
        }
        // The lazy adapters are created here on first use, after the view model is available
        // through its delegate.
        rvAdultEmcs?.let { tuneVertical(it, adultMedcardsRecyclerViewAdapter) }
        rvChildEmcs?.let { tuneVertical(it, childMedcardsRecyclerViewAdapter) }
        bNext?.setOnClickListener { viewModel.onNextClicked() }
        // A tap on the refresh view first swaps the error view back out, then asks the view model
        // to load the cards again.
        with(vRefresh) {
            this?.setOnItemClickedCallback {
                showError(false)
                viewModel.loadEmc()
            }
        }

        // The observers are registered only after every view is bound, so callbacks that touch
        // views find them set. Error state shows the refresh view but does not hide the content
        // loader.
        with(viewModel) {
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> setContentLoaderVisibility(true)
                    is ScreenState.Content -> refreshContent(it.adultEmc, it.childEmc)
                    is ScreenState.Error -> showError(true)
                }
            }
            // The selected ids come from the view model, typically after onNextClicked, and end
            // the screen through emcSelected.
            observe(onEmcSelected, fun(it: List<Long>) = emcSelected(it))
            observe(setContentLoaderVisibility) { setContentLoaderVisibility(it) }
            observe(refreshNote, fun(it: String) = refreshNote(it))
            observe(setAdultEmcSelectorBlocked, fun(it: Boolean) = setAdultEmcSelectorBlocked(it))
            observe(setChildEmcSelectorBlocked, fun(it: Boolean) = setChildEmcSelectorBlocked(it))
            observe(refreshAdultCounter, fun(it: String) = refreshAdultCounter(it))
            observe(refreshChildCounter, fun(it: String) = refreshChildCounter(it))
            observe(setNextButtonEnabled, fun(it: Boolean) = setNextButtonEnabled(it))
            observe(setProductToolbar, fun(it: String) = setProductToolbar(it))
        }
    }

    private fun showError(value: Boolean) {
        // With value true, the loader and add button are hidden and the refresh view is shown;
        // with false, the reverse happens.
        goneAndShowAnimation(
            if (value) listOf(pbContent, bAdd) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(pbContent, bAdd),
            if (value) 300 else 300,
            if (value) 300 else 300
        )
    }

    /**
     * The callback runs before the screen closes, so the caller gets the ids while this screen is
     * still in the stack.
     */
    private fun emcSelected(selectedEmc: List<Long>) {
        this.onEmcSelected.invoke(selectedEmc)
        closeScreen()
    }

    /**
     * The back button and a completed selection both leave through this single call to the screens
     * manager.
     */
    private fun closeScreen() {
        screensManager.closeUntil(SelectMedcardsForProductScreen::class.java, true)
    }

    /**
     * Each empty list hides both its recycler and its header. For example, 2 adult and 0 child
     * cards leave only the adult section visible and set sizeChildEmc to 0. The sizes are written
     * back into the view model for its own use.
     */
    private fun refreshContent(
        adultEmc: List<EmcPresModel>,
        childEmc: List<EmcPresModel>
    ) {
        adultMedcardsRecyclerViewAdapter.setData(adultEmc)
        childMedcardsRecyclerViewAdapter.setData(childEmc)
        viewModel.sizeAdultEmc = adultEmc.size
        viewModel.sizeChildEmc = childEmc.size
        rvAdultEmcs?.goneIf(adultEmc.isEmpty())
        vgAdultEmcHeader?.goneIf(adultEmc.isEmpty())

        rvChildEmcs?.goneIf(childEmc.isEmpty())
        vgChildEmcHeader?.goneIf(childEmc.isEmpty())
    }

    /**
     * When visible is true, the content is hidden and the loader is shown; when false, the reverse
     * happens. The completion callback defaults to doing nothing.
     */
    private fun setContentLoaderVisibility(
        visible: Boolean,
        onAnimationComplete: () -> Unit = {}
    ) {
        goneAndShowAnimation(
            listOf(if (visible) vgContent else pbContent),
            listOf(if (visible) pbContent else vgContent),
            onAnimationEndCallback = onAnimationComplete
        )
    }

    private fun refreshNote(note: String) {
        tvNote?.text = note
    }

    /**
     * The flag is stored on the adapter, which decides how the blocked state affects its rows.
     */
    private fun setAdultEmcSelectorBlocked(value: Boolean) {
        adultMedcardsRecyclerViewAdapter.blocked = value
    }

    private fun setChildEmcSelectorBlocked(value: Boolean) {
        childMedcardsRecyclerViewAdapter.blocked = value
    }

    private fun refreshAdultCounter(value: String) {
        tvAdultEmcCounter?.text = value
    }

    private fun refreshChildCounter(value: String) {
        tvChildEmcCounter?.text = value
    }

    private fun setNextButtonEnabled(enabled: Boolean) {
        bNext?.isEnabled = enabled
    }

    private fun setProductToolbar(toolbarText: String) {
        tvToolbarTitle?.text = toolbarText
    }

    /**
     * Opens the card-creation screen on top of this one through the screens manager.
     */
    private fun onAddEmcClicked() {
        val screen = CreateMedcardScreen()
        screensManager.showScreen(screen)
    }

    /**
     * Defaults to a no-op, so a caller that does not assign it after creating the screen drops the
     * selected ids when the screen closes.
     */
    var onEmcSelected: (List<Long>) -> Unit = {}
}
