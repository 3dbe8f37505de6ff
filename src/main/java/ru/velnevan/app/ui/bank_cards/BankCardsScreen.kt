/*
 * Screen that lists the user's bank cards and lets them add or delete one. It observes two streams
 * from BankCardsViewModel. screenState moves the list between showing progress, showing content
 * and being replaced by an error refresh view. screenEvent asks to open a popup menu for a card
 * id. Choosing delete in that menu calls viewModel.deleteCard with the card's id. The refresh
 * view's click hides the error and asks the view model to reload from the server, while the add
 * button opens BindBankCardScreen.
 */
package ru.velnevan.app.ui.bank_cards

import android.view.View
import android.widget.ImageView

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.app.ui.bind_bank_card.BindBankCardScreen
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class BankCardsScreen : MvvmScreen<BankCardsViewModel>(R.layout.s_bank_cards) {

    companion object {

        /**
         * These codes tag the popup items so that onItemSelected can tell which one was picked.
         */
        private const val ITEM_CODE_CANCEL = "ITEM_CODE_CANCEL"
        private const val ITEM_CODE_DELETE_CARD = "ITEM_CODE_DELETE_CARD"
    }

    private val translationInteractor: TranslationInteractor by inject()

    private var bBack: ImageView? = null
    private var bAddBankCard: ImageView? = null
    private var rvBankCards: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override val viewModel: BankCardsViewModel by viewModel()

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bAddBankCard = view.findViewById(R.id.bAddBankCard)
        rvBankCards = view.findViewById(R.id.rvBankCards)
        vRefresh = view.findViewById(R.id.vRefresh)
        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        bAddBankCard?.setOnClickListener {
            screensManager.showScreen(BindBankCardScreen())
        }
        // The error view is swapped back for the list before reloading, so the progress shown on
        // the next Loading state is visible.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadBankCardsFromServer()
        }
        // Loading and Content only touch the list widget and never call showError. After an error,
        // the refresh click is what brings the list back.
        observe(this, viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshBankCards(state.content)
                is ScreenState.Error -> showError(true)
            }
        }
        observe(this, viewModel.screenEvent) { even ->
            when (even) {
                is ScreenEvent.CreateMenu -> showScreenMenu(even.id)
            }
        }
    }

    /**
     * true hides the list and shows vRefresh, and false does the reverse; each side animates over
     * 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = when (value) {
                true -> listOf(rvBankCards)
                else -> listOf(vRefresh)
            },
            visibleViews = when (value) {
                true -> listOf(vRefresh)
                else -> listOf(rvBankCards)
            },
            goneDuration = 300L,
            visibleDuration = 300L
        )
    }

    private fun handleScreenStateLoading() {
        rvBankCards?.setProgressAndItems(true)
    }

    private fun refreshBankCards(list: List<WidgetItem>) {
        rvBankCards?.setDataHideProgress(list)
    }


    private fun showScreenMenu(id: Long) {
        screensManager.showScreen(createEditMenu(id))
    }

    /**
     * Builds two groups, a delete item tinted ACCENT2 and a back item tinted POLLAR5, with titles
     * taken from the translation cache by key. If the fragment has no context, textColor is null.
     */
    private fun createEditMenu(bankCardId: Long): ItemsPopup {
        return ItemsPopup().apply {
            setItems(
                listOf(
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_DELETE_CARD,
                                title = translationInteractor.findTranslationInCache("delete.card.title"),
                                textColor = context?.let { PaletteUtils.findColor(it, ColorCodes.ACCENT2) }
                            )
                        )
                    ),
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ITEM_CODE_CANCEL,
                                title = translationInteractor.findTranslationInCache("delete.card.back"),
                                textColor = context?.let { PaletteUtils.findColor(it, ColorCodes.POLLAR5) }
                            )
                        )
                    )
                )
            )

            // bankCardId is captured in this lambda, so a delete acts on the card the menu was
            // built for. Codes other than these two are ignored.
            onItemSelected = {
                when (it.code) {
                    ITEM_CODE_CANCEL -> {
                        //nop
                    }
                    ITEM_CODE_DELETE_CARD -> {
                        viewModel.deleteCard(bankCardId)
                    }
                }
            }
        }
    }
}
