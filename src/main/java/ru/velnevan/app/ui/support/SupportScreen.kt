/*
 * Shows the support phone list with a back button. initView looks up the views, makes back close
 * the top screen, and observes the view model's state. Loading turns on the list's progress, and
 * Content puts the items in and hides the progress.
 */
package ru.velnevan.app.ui.support

import android.view.View
import android.widget.FrameLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SupportScreen :
    MvvmScreen<SupportViewModel>(R.layout.s_support) {

    override val viewModel: SupportViewModel by viewModel()

    private var vgToolbar: FrameLayout? = null

    private var bBack: DrImageView? = null

    private var rvPhones: ListWidget? = null

    override fun initView(view: View) {
        vgToolbar = view.findViewById(R.id.vgToolbar)

        bBack = view.findViewById(R.id.bBack)

        rvPhones = view.findViewById(R.id.rvPhones)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        // Subscribed after the views are looked up, so the first state delivered already has a
        // list to render into.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showPhones(state.items)
            }
        }
    }

    private fun showPhones(phones: List<WidgetItem>) {
        rvPhones?.setDataHideProgress(phones)
    }

    /**
     * Progress is shown through the same list widget that later receives the items.
     */
    private fun handleScreenStateLoading() {
        rvPhones?.setProgressAndItems(true)
    }
}
