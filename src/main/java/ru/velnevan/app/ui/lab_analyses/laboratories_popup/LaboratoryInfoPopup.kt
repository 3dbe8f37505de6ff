/*
 * Shows one laboratory's details in a bottom sheet. The fragment is created with a laboratory id
 * and passes it to its view model as a Koin parameter. It renders the view model's state into a
 * list widget: Loading shows the list's progress, and Content replaces it with the items. Events
 * from the view model either open bank-card selection, which then leads to order confirmation for
 * the same laboratory, or close the top screen.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_popup

import android.os.Bundle
import android.view.View

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.select_bank_card.PriceSource
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class LaboratoryInfoPopup : MvvmBottomSheetFragment<LaboratoryInfoViewModel>() {

    companion object {

        private const val ARG_LABORATORY_ID = "ARG_LABORATORY_ID"

        fun newInstance(labId: Long) = LaboratoryInfoPopup().apply {
            // Existing arguments are kept; a bundle holding the id is created only when none are
            // set.
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_LABORATORY_ID, labId)
            }
        }
    }

    /**
     * Lazy, so the arguments are read on first use; it is null only when the fragment has no
     * arguments.
     */
    private val selectedLaboratoryId by lazy { arguments?.getLong(ARG_LABORATORY_ID) }

    override val viewModel: LaboratoryInfoViewModel by viewModel { parametersOf(selectedLaboratoryId) }

    override val contentLayoutId = R.layout.p_laboratory_info_w

    private var rvWidget: ListWidget? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Set before observing, because the render methods skip while it is null and would
        // otherwise drop the first state.
        rvWidget = view.findViewById(R.id.rvWidget)
        with(viewModel) {
            observe(screenState) {
                when (it) {
                    ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> showData(it.items)
                }
            }

            // Each event is delivered once, so a recreated view does not get the last one again.
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.SelectCard -> selectCard(it.labId)
                    ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
                }
            }
        }

    }

    private fun showData(list: List<WidgetItem>) {
        rvWidget?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvWidget?.setProgressAndItems(true)
    }

    private fun selectCard(labId: Long) {
        val screen = SelectBankCardScreen.newInstance(PriceSource.PRODUCT, labId = labId)
        screen.onNextClickedAction = { _, _ ->
            val order = ConfirmCreateOrder(labId = labId)
            screensManager.showScreen(ConfirmCreateOrderPopup.newInstance(order))
        }
        screensManager.showScreen(screen)
    }
}
