/*
 * Shows a searchable list of clinics and opens the next screen when one is chosen. Views are bound
 * in initView, which also wires the search field and starts observing the view model. Each text
 * change in the search field goes to ClinicsListViewModel.showFiltered. The view model answers
 * through two LiveData streams: screen state (loading or a list of widget items) fills the list
 * widget, and one-off events switch to the doctors or appeal screen.
 */
package ru.velnevan.app.ui.clinic.list

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_appeal.CreateAppealScreen
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.views.SearchInputClinicView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ClinicsListScreen : MvvmScreen<ClinicsListViewModel>(R.layout.s_clinics_list) {

    /**
     * Supplies the text shown when the list has no items, read from its cache rather than loaded.
     */
    private val translationInteractor by inject<TranslationInteractor>()

    override val viewModel: ClinicsListViewModel by viewModel()

    /**
     * Nullable because these are only bound in initView; every use goes through a safe call.
     */
    private var rvWidget: ListWidget? = null
    private var etSearch: SearchInputClinicView? = null

    override fun initView(view: View) {
        rvWidget = view.findViewById(R.id.rvWidget)
        etSearch = view.findViewById(R.id.etSearch)

        // The empty-list message is set once here, so a search with no matches and a clinic list
        // with no entries show the same text.
        rvWidget?.emptyItemsMessage(translationInteractor.findTranslationInCache("clinics.search.empty"))

        etSearch?.input?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs after every edit, including deleting all text; an empty string matches every
            // clinic, so clearing the field restores the full list.
            override fun afterTextChanged(s: Editable?) {
                viewModel.showFiltered(s.toString())
            }
        })

        // Hides the keyboard on Enter or the Done action. Returning false leaves the event
        // unconsumed, so the field's default handling still runs.
        etSearch?.input?.setOnEditorActionListener { _, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftwareKeyboard(this)
            }
            false
        }

        // Loading turns on the widget's progress state. Content swaps in the new items, whether
        // from the first load or from a search.
        observe(viewModel.screenState) { screenState ->
            when(screenState) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showContent(screenState.items)
            }.safe()
        }
        // Navigation requests from a clinic click are routed here, one screen per event type.
        observe(viewModel.screenEvent){ screenEvent ->
            when (screenEvent) {
                is ScreenEvent.Doctors -> showDoctors()
                is ScreenEvent.CreateAppeal -> showCreateAppeal()
            }.safe()
        }
    }

    /**
     * The widget also hides its progress indicator.
     */
    private fun showContent(list: List<WidgetItem>) {
        rvWidget?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        // Shows the widget's progress state while clinics load.
        rvWidget?.setProgressAndItems(true)
    }

    private fun showCreateAppeal() {
        screensManager.showScreen(CreateAppealScreen())
    }

    private fun showDoctors() {
        screensManager.showScreen(DoctorsScreen.newInstance(true))
    }
}
