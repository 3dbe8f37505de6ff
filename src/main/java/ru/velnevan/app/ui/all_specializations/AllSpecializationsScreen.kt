/*
 * Drives the all-specializations list screen. It binds its views in initView and forwards search
 * edits and retry taps to the view model, then renders the view model's screenState: loading puts
 * the list into progress mode, content hands the items to the list, and error shows the refresh
 * view. Details events push a details screen for the tapped id. Every view field starts null and
 * stays null until initView runs, and each use goes through `?.`, so calls made before binding do
 * nothing.
 */
package ru.velnevan.app.ui.all_specializations

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.specialization_details.SpecializationDetailsScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class AllSpecializationsScreen : MvvmScreen<AllSpecializationsViewModel>(R.layout.s_all_specializations) {

    override val viewModel: AllSpecializationsViewModel by viewModel()

    private var bBack: ImageView? = null
    private var etSearch: TranslatedEditTextDrView? = null
    private var rvSpecializations: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        etSearch = view.findViewById(R.id.etSearch)
        rvSpecializations = view.findViewById(R.id.rvSpecializations)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        etSearch?.addTextChangedListener(object : TextWatcher {
            // Every edit reaches the view model, which ignores a phrase equal to the current one.
            override fun afterTextChanged(s: Editable?) = viewModel.changeSearchPhrase(s.toString())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        // The refresh view is hidden before the reload starts. The reload's outcome then comes
        // back through screenState.
        vRefresh?.setOnItemClickedCallback { showError(false); viewModel.loadAllSpecialization() }

        // Only the Error branch changes visibility. Content does not call showError(false), so the
        // list comes back only through the retry tap.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshSpecializations(state.items)
                is ScreenState.Error -> showError(true)
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Details -> showSpecializationDetails(event.id)
            }
        }
    }

    // Swaps the list and search field with the refresh view (or back)
    private fun showError(value: Boolean) {
        // The first list is hidden and the second shown, each with 300 ms timings. With true the
        // list and search field give way to the refresh view, and with false it is the reverse.
        goneAndShowAnimation(if (value) listOf(rvSpecializations, etSearch) else listOf(vRefresh),
                if (value) listOf(vRefresh) else listOf(rvSpecializations, etSearch), 300L, 300L)
    }

    private fun refreshSpecializations(list: List<WidgetItem>) {
        rvSpecializations?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        // Used for both the initial load and every search, since the view model sets Loading
        // before each filter.
        rvSpecializations?.setProgressAndItems(true)
    }

    private fun showSpecializationDetails(id: Long) {
        // The new screen goes on top, so the back button's closeTopScreen returns here.
        screensManager.showScreen(SpecializationDetailsScreen.newInstance(id))
    }
}
