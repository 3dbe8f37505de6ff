/*
 * Shows a searchable list of laboratories for one telecheckup step and opens a details popup when
 * a laboratory is picked. Each change to the search text goes to LabListViewModel.applyFilter. The
 * view model replies through screenState, which is either loading or a list of items for the
 * ListWidget, and through screenEvent, which carries the id of a laboratory to show. The step id
 * goes from newInstance into the fragment arguments, then into the view model as a Koin parameter,
 * and then into the popup. When the popup reports a selection, the screen asks the screens manager
 * to close up to the popup and then up to LaboratoryScreen.
 */
package ru.velnevan.app.ui.labaratory.lab_list

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.labaratory.LaboratoryScreen
import ru.velnevan.app.ui.labaratory.details.LaboratoryDetailsPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.views.SearchInputClinicView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class LabListScreen : MvvmScreen<LabListViewModel>(R.layout.s_lab_list) {

    companion object {
        private const val ARG_TELECHECKUP_STEP_ID = "ARG_TELECHECKUP_STEP_ID"

        // стандартный метод для новых фрагментов
        fun newInstance(telecheckupStepId: Long) = LabListScreen().apply {
            // A new Bundle is created and filled only when the fragment has no arguments yet. An
            // existing Bundle is left as it is.
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_TELECHECKUP_STEP_ID, telecheckupStepId)
            }
        }
    }

    /**
     * getLong returns 0 for a missing key, so this is null only when arguments itself is null. In
     * that case showLabInfo does nothing.
     */
    private val telecheckupStepId: Long? by lazy {
        arguments?.getLong(ARG_TELECHECKUP_STEP_ID)
    }

    /**
     * The step id, possibly null, reaches the view model definition as a Koin parameter.
     */
    override val viewModel: LabListViewModel by viewModel { parametersOf(telecheckupStepId) }

    private val translationInteractor: TranslationInteractor by inject()

    private var etSearch: SearchInputClinicView? = null
    private var rvWidget: ListWidget? = null

    override fun initView(view: View) {
        etSearch = view.findViewById(R.id.etSearch)
        rvWidget = view.findViewById(R.id.rvWidget)
        etSearch?.input?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Every edit, including deletions and clearing the field, refilters with the whole
                // current text.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.applyFilter(s.toString())
                }
            });

            it.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftwareKeyboard()
                }
                false
            }
        }

        // The text shown for an empty result comes from the cached translation for this key.
        rvWidget?.emptyItemsMessage(translationInteractor.findTranslationInCache("laboratory.search.empty"))

        // A Loading state switches the widget to its progress display, and a Content state
        // replaces the items and hides the progress.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showContent(state.items)
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Detail -> showLabInfo(event.id)
            }
        }
    }

    private fun showContent(list: List<WidgetItem>) {
        rvWidget?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvWidget?.setProgressAndItems(true)
    }

    private fun showLabInfo(laboratoryId: Long) {

        telecheckupStepId?.let {
            val screensManager: ScreensManager = screensManager
            LaboratoryDetailsPopup.newInstance(
                it,
                laboratoryId
            ).apply {
                // The two closeUntil calls run in order: first up to the popup, then up to
                // LaboratoryScreen. Each passes true.
                onLaboratorySelected = {
                    // Если удалось выполнить запись
                    // То закрываем списко лабораторий и экран телечекапа

                    this@LabListScreen.screensManager.closeUntil(
                        LaboratoryDetailsPopup::class.java,
                        true
                    )
                    this@LabListScreen.screensManager.closeUntil(LaboratoryScreen::class.java, true)
                }
            }.let {
                screensManager.showScreen(it)
            }
        }
    }

}
