/*
 * Shows a searchable list of laboratories from LaboratoryListViewModel and starts payment for the
 * one the user picks. initView binds the views, sends every search text change to the view model
 * for filtering, and observes the screenState and screenEvent streams. Loading, content and error
 * states switch between the list's progress, its items and a refresh view. A Detail event opens
 * bank card selection and then an order confirmation popup.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_list

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.select_bank_card.PriceSource
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class LaboratoryListScreen :
    MvvmScreen<LaboratoryListViewModel>(R.layout.s_laboratory_list) {
    private val translationInteractor: TranslationInteractor by inject()
    override val viewModel: LaboratoryListViewModel by viewModel()
    /**
     * The views stay null until initView finds them, so every later use goes through a safe call.
     */
    private var etSearch: SearchInputDrView? = null
    private var rvWidget: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        etSearch = view.findViewById(R.id.etSearch)
        rvWidget = view.findViewById(R.id.rvWidget)
        vRefresh = view.findViewById(R.id.vRefresh)

        etSearch?.input?.run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // Filtering runs on each edit, not just on submit, so the list follows the
                    // typed text.
                    viewModel.showFiltered(s.toString())
                }
            })

            setOnEditorActionListener { _, actionId, event ->
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftwareKeyboard()
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the keyboard is hidden.
                false
            }
        }

        // The empty-list message and the search hint come from the cached translations, looked up
        // by key.
        rvWidget?.emptyItemsMessage(translationInteractor.findTranslationInCache("group.analyse.search.empty"))
        etSearch?.apply { setHint(translationInteractor.findTranslationInCache("laboratories.search.title")) }

        vRefresh?.setOnItemClickedCallback {
            // The list and search field are shown again before reloading, so the next Loading
            // state appears in the list rather than behind the refresh view.
            showError(false)
            viewModel.loadLaboratories()
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()

                is ScreenState.Content -> showContent(it.items
                )

                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.Detail -> selectCard(it.id)
            }
        }
    }

    private fun showError(value: Boolean) {
        // The two view lists swap on value, so one call covers both ways: true hides the list and
        // search and shows vRefresh, and false does the reverse.
        goneAndShowAnimation(
            if (value) listOf(rvWidget, etSearch) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(rvWidget, etSearch),
            300,
            300
        )
    }

    private fun showContent(list: List<WidgetItem>) {
        rvWidget?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvWidget?.setProgressAndItems(true)
    }

    private fun selectCard(labId: Long) {
        SelectBankCardScreen.newInstance(PriceSource.PRODUCT, labId = labId)
            .apply {
                // Both callback arguments are ignored; the order is built from the captured labId.
                // The qualifier makes screensManager refer to this screen's manager inside apply.
                onNextClickedAction = { _, _ ->
                    this@LaboratoryListScreen.screensManager.showScreen(ConfirmCreateOrderPopup.newInstance(ConfirmCreateOrder(labId = labId)))
                }
            }
            .also(screensManager::showScreen)
    }
}
