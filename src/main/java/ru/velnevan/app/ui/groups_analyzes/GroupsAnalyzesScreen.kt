/*
 * Shows the analysis groups, filters them by the search field and opens the analyses of a tapped
 * group. initView binds the views, then follows two view model streams. screenState shows
 * progress, fills the list, or swaps in the refresh view on error. screenEvent pushes
 * AnalyzesScreen for the tapped group. A retry from the refresh view restores the list and search
 * field before asking the view model to load again.
 */
package ru.velnevan.app.ui.groups_analyzes

import android.view.View
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyzes.AnalyzesScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputDrView
import ru.velnevan.widgets.analyzes.groups_analyzes.AnalysisGroupPresModel
import ru.velnevan.widgets.analyzes.groups_analyzes.GroupsAnalyzesItem
import ru.velnevan.widgets.base.ListWidget

class GroupsAnalyzesScreen : MvvmScreen<GroupsAnalyzesViewModel>(R.layout.s_groups_analyzes) {

    private val translationInteractor: TranslationInteractor by inject()

    private var bBack: DrImageView? = null
    private var etSearch: SearchInputDrView? = null
    private var rvContent: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override val viewModel: GroupsAnalyzesViewModel by viewModel()

    override fun initView(view: View) {
        with(view) {
            bBack = findViewById(R.id.bBack)
            etSearch = findViewById(R.id.etSearch)
            rvContent = findViewById(R.id.rvContent)
            vRefresh = findViewById(R.id.vRefresh)

            // Each edit sends the whole current text, and the view model filters its full cached
            // list rather than the previous result.
            etSearch?.addTextChangedListener {
                viewModel.changeSearchPhrase(text = it.toString())
            }

            bBack?.setOnClickListener { screensManager.closeTopScreen() }
            // Hint and empty-list message come from cached translations looked up by key.
            etSearch?.setHint(translationInteractor.findTranslationInCache("analyses.search.title"))
            rvContent?.emptyItemsMessage(translationInteractor.findTranslationInCache("group.analyse.search.empty"))

            // A retry first brings back the list and search field, then reloads; the new result
            // arrives later through screenState.
            vRefresh?.setOnItemClickedCallback {
                showError(value = false)
                viewModel.loadAnalysesGroup()
            }
            observe(viewModel.screenState) { state ->
                when (state) {
                    ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> showContent(items = state.items)
                    ScreenState.Error -> showError(value = true)
                }
            }

            observe(viewModel.screenEvent) { event ->
                when (event) {
                    is ScreenEvent.Detail -> showScreenDetailedAnalysis(item = event.item)
                }
            }
        }
    }

    /**
     * With true, the list and search field are hidden and the refresh view is shown; false does
     * the reverse, with a duration of 300 for each phase.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = if (value) listOf(rvContent, etSearch) else listOf(vRefresh),
            visibleViews = if (value) listOf(vRefresh) else listOf(rvContent, etSearch),
            goneDuration = 300L,
            visibleDuration = 300L
        )
    }

    private fun showContent(items: List<GroupsAnalyzesItem>) {
        rvContent?.setDataHideProgress(list = items.toMutableList())
    }

    private fun handleScreenStateLoading() {
        rvContent?.setProgressAndItems(progress = true)
    }

    /**
     * Opens AnalyzesScreen with the tapped group's id and title, tagged with that screen's class
     * name.
     */
    private fun showScreenDetailedAnalysis(item: AnalysisGroupPresModel) {
        screensManager.showScreen(
            screen = AnalyzesScreen.newInstance(id = item.id, title = item.title),
            tag = AnalyzesScreen::class.java.name
        )
    }
}
