/*
 * Shows the list of medical cards. It reacts to the loading, content and error states that the
 * view model emits, and it opens the detail screen on a view-model event and the creation screen
 * on a tap. initView looks up the views before it attaches the listeners and observers, so those
 * handlers can use the view fields.
 */
package ru.velnevan.app.ui.main.medcards

import android.view.View
import android.widget.ImageView

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.app.ui.main.medcard.MedcardScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.base.screens_manager.ShowScreenSettings
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class MedcardsScreen : MvvmScreen<MedcardsViewModel>(R.layout.s_medcards) {

    override val viewModel: MedcardsViewModel by viewModel()

    private var bBack: View? = null
    private var ivAddMedcard: ImageView? = null
    private var rvMedcards: ListWidget? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        ivAddMedcard = view.findViewById(R.id.ivAddMedcard)
        rvMedcards = view.findViewById(R.id.rvMedcards)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        ivAddMedcard?.setOnClickListener { showCreateMedcardScreen() }
        // A retry from the refresh view first hides the error state and then asks the view model
        // to load the medcards again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadMedcards()
        }

        // Loading shows the list's progress. Content replaces the items and hides the progress.
        // Error swaps the list for the refresh view.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshMedcards(state.items)
                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Medcard -> showMedcardDetails(event.id)
            }
        }
    }

    /**
     * With true, the list and the add button are hidden and the refresh view is shown. With false,
     * it does the reverse.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(rvMedcards, ivAddMedcard) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(rvMedcards, ivAddMedcard),
            300, 300
        )
    }

    private fun refreshMedcards(list: List<WidgetItem>) {
        rvMedcards?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvMedcards?.setProgressAndItems(true)
    }

    /**
     * Opens the details screen for the card id carried by the event.
     */
    private fun showMedcardDetails(id: Long) {
        screensManager.showScreen(MedcardScreen.newInstance(id))
    }

    /**
     * Opens card creation with the popup enter and exit animations, each passed twice.
     */
    private fun showCreateMedcardScreen() {
        screensManager.showScreen(
            screen = CreateMedcardScreen(),
            showScreenSettings = ShowScreenSettings(
                ShowScreenSettings.CustomAnimation(
                    ru.velnevan.base.R.anim.screen_enter_popup,
                    ru.velnevan.base.R.anim.screen_exit_popup,
                    ru.velnevan.base.R.anim.screen_enter_popup,
                    ru.velnevan.base.R.anim.screen_exit_popup
                )
            )
        )
    }
}
