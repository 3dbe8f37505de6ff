/*
 * Shows the hosts from SelectHostDebugViewModel in a list widget. initView binds the back button
 * and the list, then observes screenState. Loading puts the list into its progress state; Content
 * replaces the items and hides the progress. Back closes the top screen through screensManager.
 */
package ru.velnevan.app.ui.select_host

import android.annotation.SuppressLint
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

@SuppressLint("NonConstantResourceId")
class SelectHostDebugScreen : MvvmScreen<SelectHostDebugViewModel>(R.layout.s_debug_select_host) {

    override val viewModel: SelectHostDebugViewModel by viewModel()

    /**
     * Views stay null until initView binds them, and safe calls skip the work if a lookup finds
     * nothing.
     */
    private var bBack: DrImageView? = null
    private var rvHosts: ListWidget? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvHosts = view.findViewById(R.id.rvHosts)

        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        observe(viewModel.screenState)
        { screenState ->
            when (screenState) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshHosts(screenState.items)
            }
        }
    }

    private fun refreshHosts(list: List<WidgetItem>) {
        rvHosts?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvHosts?.setProgressAndItems(true)
    }
}
