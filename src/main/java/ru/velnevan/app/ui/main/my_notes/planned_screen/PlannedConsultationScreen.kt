/*
 * Shows a pull-to-refresh list of planned consultation widgets and turns the view model's events
 * into navigation. initView binds the swipe layout and list, then subscribes to three view-model
 * streams: screen state (loading or content), navigation events, and removal of single widgets. A
 * pull shows the list's swipe animation and asks the view model to reload. The content state that
 * follows fills the list and stops the refresh spinner. Navigation goes through screensManager,
 * except deeplinks, which open in a Chrome custom tab.
 */
package ru.velnevan.app.ui.main.my_notes.planned_screen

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

class PlannedConsultationScreen : MvvmScreen<PlannedConsultationViewModel>(
    R.layout.s_planned_consultation
) {

    companion object {
        /**
         * On a fresh instance arguments is null, so an empty Bundle is attached; an existing
         * Bundle is kept.
         */
        fun newInstance(): PlannedConsultationScreen = PlannedConsultationScreen()
                .apply { arguments = arguments ?: Bundle() }
    }

    /**
     * Both views are null until initView binds them, and every later use goes through a null-safe
     * call, so calls made before binding do nothing.
     */
    private var srlConsultation: SwipeRefreshLayout? = null
    private var rvScreenContent: ListWidget? = null
    override val viewModel: PlannedConsultationViewModel by viewModel()

    private val translationInteractor: TranslationInteractor by inject()

    override fun initView(view: View) {
        srlConsultation = view.findViewById(R.id.srlConsultation)
        rvScreenContent = view.findViewById(R.id.rvScreenContent)

        val swipe = srlConsultation
        if (swipe != null) {
            val screenWidth = swipe.context.getDisplaySize().x
            // The pull distance scales with screen width. On a 1080 px wide screen it is 1080 /
            // 1.6 = 675.0, which toInt truncates to 675 px.
            val distanceToTriggerSync = screenWidth / 1.6

            swipe.apply {
                setColorSchemeColors(PaletteUtils.findColor(context, ColorCodes.LEAD2))
                setDistanceToTriggerSync(distanceToTriggerSync.toInt())
                // The refresh listener only starts the animation and the reload. Stopping the
                // spinner is left to showScreenData, once the view model emits content.
                setOnRefreshListener {
                    showSwipeAnimation()
                    viewModel.loadedContent()
                }
            }
        }

        // The empty-list text comes from the translation cache by key and is not fetched here.
        rvScreenContent?.emptyItemsMessage(
            translationInteractor.findTranslationInCache("my.orders.planned.empty")
        )

        viewModel.apply {
            observe(screenState) { screenState ->
                when (screenState) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> showScreenData(screenState.items)
                }
            }

            observe(screenEvent) { screenEvent ->
                when (screenEvent) {
                    is ScreenEvent.Analyzes -> showAnalyzesScreen(screenEvent.id)
                    is ScreenEvent.Details -> showConsultationDetails(id = screenEvent.id)
                    is ScreenEvent.Result -> showConsultationResult(screenEvent.id)
                    is ScreenEvent.Telecheckup -> showTelecheckupScreen(screenEvent.id)
                    is ScreenEvent.Doctor -> showDoctorDetails(
                        screenEvent.doctorId,
                        screenEvent.specializationId
                    )
                    is ScreenEvent.Deeplink -> openDeeplink(screenEvent.link)
                    is ScreenEvent.WebView -> openWebViewScreen(screenEvent.title, screenEvent.link)
                }
            }

            // A single widget is dropped from the list without re-sending the whole content.
            observe(removeWidget, ::removeWidget)
        }
    }

    private fun openDeeplink(value: String) {
        // If the fragment has no context, for example once it is detached, the link is dropped
        // without any message.
        context?.let {
            IntentUtils.openChromeTabsWith(it, value)
        }
    }

    /**
     * The title may be null and is passed on to WebViewScreen unchanged.
     */
    private fun openWebViewScreen(title: String?, link: String) {
        screensManager.showScreen(WebViewScreen.newInstance(title, link))
    }

    private fun removeWidget(item: WidgetItem) {
        rvScreenContent?.remove(item)
    }

    private fun showScreenData(list: List<WidgetItem>) {
        rvScreenContent?.setDataHideProgress(list)
        // The spinner is cleared only if a refresh is in progress. This covers content that comes
        // from a pull as well as content from the first load.
        with(srlConsultation) {
            if (this != null && isRefreshing) {
                isRefreshing = false
            }
        }
    }

    private fun handleScreenStateLoading() {
        // The loading state turns the list's progress indicator on, and setDataHideProgress turns
        // it off when content arrives.
        rvScreenContent?.setProgressAndItems(true)
    }

    private fun showSwipeAnimation() {
        rvScreenContent?.showSwipeAnimation(true)
    }

    private fun showConsultationResult(value: Long) {
        screensManager.showScreen(ConsultationResultsScreen.newInstance(value))
    }

    private fun showConsultationDetails(id: Long) {
        screensManager.showScreen(ConsultationDetailsScreen.newInstance(id))
    }

    private fun showTelecheckupScreen(id: Long) {
        screensManager.showScreen(TelecheckupScreen.newInstance(id))
    }

    private fun showDoctorDetails(doctorId: Long, specializationId: Long) {
        screensManager.showScreen(
            DoctorScreen.newInstance(
                DoctorScreenData(doctorId, specializationId, showSignUp = false)
            )
        )
    }

    private fun showAnalyzesScreen(labId: Long) {
        screensManager.showScreen(AnalyzesOrderScreen.newInstance(labId))
    }
}
