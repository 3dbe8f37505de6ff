/*
 * Shows the items of one analyzes order, identified by an id passed in the fragment arguments and
 * handed to the view model as a Koin parameter. After initView binds the views, the screen reacts
 * to the view model's state stream: loading shows progress in the list, content fills the list,
 * and an error swaps the list for a refresh view. Tapping that view swaps back and asks for a
 * reload.
 */
package ru.velnevan.app.ui.analyzes_order

import android.view.View
import androidx.core.os.bundleOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class AnalyzesOrderScreen : MvvmScreen<AnalyzesOrderViewModel>(R.layout.s_analyzes_order) {

    companion object {
        private const val ARG_ID = "ARG_ID"

        /**
         * Stores the id under ARG_ID, the key analyzesId reads it back from.
         */
        fun newInstance(analyzesId: Long) =
            AnalyzesOrderScreen().apply {
                arguments = bundleOf(ARG_ID to analyzesId)
            }
    }

    private var bBack: DrImageView? = null
    private var bPhone: DrImageView? = null
    private var rvItems: ListWidget? = null
    private var vRefresh: RefreshView? = null

    /**
     * Null when no arguments were set; Bundle.getLong gives 0 if the key is absent.
     */
    private val analyzesId by lazy {
        arguments?.getLong(ARG_ID)
    }

    /**
     * The id is read lazily on first access to viewModel and passed as a Koin parameter.
     */
    override val viewModel: AnalyzesOrderViewModel by viewModel {
        parametersOf(analyzesId)
    }

    override fun initView(view: View) = with(view) {
        bBack = findViewById(R.id.bBack)
        bPhone = findViewById(R.id.bPhone)
        rvItems = findViewById(R.id.rvItems)
        vRefresh = findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { closeScreen() }

        bPhone?.setOnClickListener { viewModel.showSupportPhones() }

        vRefresh?.onItemClickedCallback = {
            showError(false)
            viewModel.loadAnalyze()
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showData(it.items)
                is ScreenState.Error -> showError(true)
            }
        }

        // Every event closes the screen; the event's value is ignored.
        observe(viewModel.screenEvents) {
            closeScreen()
        }
    }

    private fun showError(value: Boolean) {
        // With true the list fades out and vRefresh fades in, with false the reverse, each over
        // 300 ms.
        val invisible = listOf(if (value) rvItems else vRefresh)
        val visible = listOf(if (value) vRefresh else rvItems)
        goneAndShowAnimation(
            goneViews = invisible,
            visibleViews = visible,
            goneDuration = 300L,
            visibleDuration = 300L
        )
    }

    private fun showData(list: List<WidgetItem>) {
        rvItems?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvItems?.setProgressAndItems(true)
    }

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }
}
