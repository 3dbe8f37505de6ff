/*
 * Shows completed consultations as a list of widgets with pull-to-refresh. The view model drives
 * the screen through three streams: screen state fills the list or shows progress, screen events
 * open another screen or a browser tab, and remove requests drop single items. A swipe shows the
 * list's swipe animation and asks the view model to reload. The refresh spinner is stopped only
 * once new content arrives.
 */
package ru.velnevan.app.ui.main.my_notes.complete_screen

import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.analyzes_order.AnalyzesOrderScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.telecheckup.TelecheckupScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.getDisplaySize
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class CompleteConsultationScreen : MvvmScreen<CompleteConsultationViewModel>(R.layout.s_complete_consultation) {

    companion object {
        /**
         * A fresh instance has null arguments, so this gives it an empty Bundle; an existing
         * bundle is kept.
         */
        fun newInstance() = CompleteConsultationScreen().apply {
            arguments = arguments ?: Bundle()
        }
    }

    override val viewModel by viewModel<CompleteConsultationViewModel>()

    private val translationInteractor: TranslationInteractor by inject()

    private var srlConsultation: SwipeRefreshLayout? = null
    private var rvScreenContent: ListWidget? = null

    override fun initView(view: View) {
        with(view) {
            srlConsultation = findViewById(R.id.srlConsultation)
            rvScreenContent = findViewById(R.id.rvScreenContent)
        }
        srlConsultation?.apply {
            val dm = getDisplaySize(context)
            // Trigger distance is the display size's x value divided by 1.6 and truncated, e.g.
            // 1080 gives 675.
            val height = (dm.x / 1.6).toInt()
            setColorSchemeColors(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            setDistanceToTriggerSync(height)
            // The spinner started by this swipe keeps running until showScreenData receives the
            // next Content state.
            setOnRefreshListener {
                showSwipeAnimation()
                viewModel.loadedContent()
            }
        }
        // The empty-list text comes from the translation cache by key, so it is whatever the cache
        // holds when the view is built.
        rvScreenContent?.emptyItemsMessage(translationInteractor.findTranslationInCache("my.orders.completed.empty"))
        // Loading shows the list's progress; Content replaces the items and ends any running
        // refresh.
        observe(this, viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showScreenData(state.items)
            }
        }
        // Each event opens one destination through screensManager, except Deeplink, which goes to
        // a browser tab.
        observe(this, viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Deeplink -> openDeeplink(event.link)
                is ScreenEvent.WebView -> openWebViewScreen(event.title, event.link)
                is ScreenEvent.Analyzes -> showAnalyzesScreen(event.id)
                is ScreenEvent.Details -> showConsultationDetails(event.id)
                is ScreenEvent.Result -> showConsultationResult(event.id)
                is ScreenEvent.Telecheckup -> showTelecheckupScreen(event.id)
                is ScreenEvent.Doctor -> showDoctorDetails(event.doctorId, event.specializationId)
            }
        }
        // Removes one widget in place, without reloading the whole list.
        observe(this, viewModel.removeWidget, ::removeWidget)
    }

    private fun openDeeplink(value: String) {
        // When the fragment has no context, the link is silently dropped.
        context?.let { context ->
            IntentUtils.openChromeTabsWith(context, value)
        }
    }

    private fun openWebViewScreen(title: String?, link: String) = screensManager.showScreen(WebViewScreen.newInstance(title, link))

    private fun removeWidget(item: WidgetItem) {
        rvScreenContent?.remove(item)
    }

    /**
     * This handles refreshes started by swipe as well as other loads, because the refresh check
     * runs on every Content state.
     */
    private fun showScreenData(blocks: List<WidgetItem>) {
        rvScreenContent?.setDataHideProgress(blocks)
        if (srlConsultation != null) {
            if (srlConsultation?.isRefreshing!!) {
                srlConsultation?.setRefreshing(false)
            }
        }
    }

    private fun handleScreenStateLoading() {
        rvScreenContent?.setProgressAndItems(true)
    }

    private fun showSwipeAnimation() {
        rvScreenContent?.showSwipeAnimation(true)
    }

    private fun showConsultationResult(id: Long) = screensManager.showScreen(ConsultationResultsScreen.newInstance(id))

    private fun showConsultationDetails(id: Long) = screensManager.showScreen(ConsultationDetailsScreen.newInstance(id))

    private fun showTelecheckupScreen(id: Long) = screensManager.showScreen(TelecheckupScreen.newInstance(id))

    /**
     * Both ids go to the doctor screen wrapped in a single DoctorScreenData.
     */
    private fun showDoctorDetails(doctorId: Long, specializationId: Long) {
        screensManager.showScreen(DoctorScreen.newInstance(DoctorScreenData(doctorId = doctorId, specializationId = specializationId)))
    }

    /**
     * The id from the Analyzes event is passed through as the lab id.
     */
    private fun showAnalyzesScreen(labId: Long) = screensManager.showScreen(AnalyzesOrderScreen.newInstance(labId))

}
