/*
 * Shows a searchable list of specializations for one reception type and turns view model output
 * into view changes. newInstance stores the reception type id in the arguments, and that id is
 * passed to the view model when it is created. initView finds the views, wires back, search and
 * retry input to the view model, and observes its state, events, empty-list text and widget
 * removals. Loading, content and error states drive the list widget and swap it with the refresh
 * view, while events open doctors, clinics, a browser tab or a web view screen.
 */
package ru.velnevan.app.ui.specialization

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.clinic.ClinicsScreen
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class SpecializationScreen : MvvmScreen<SpecializationViewModel>(R.layout.s_specialization) {

    companion object {
        private const val ARG_RECEPTION_TYPE_ID = "ARG_RECEPTION_TYPE_ID"
        /**
         * A new instance has no arguments yet, so a fresh bundle holding the id is attached.
         */
        fun newInstance(receptionTypeId: Long): SpecializationScreen {
            return SpecializationScreen().apply {
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_RECEPTION_TYPE_ID, receptionTypeId)
                }
            }
        }
    }

    /**
     * Read lazily from the arguments, so this fails if the screen was created without any
     * arguments rather than through newInstance.
     */
    private val receptionTypeId: Long by lazy { requireArguments().getLong(ARG_RECEPTION_TYPE_ID) }

    /**
     * The id becomes the Koin definition parameter that specializationScreenModule reads with
     * get<Long>().
     */
    private val specializationViewModel: SpecializationViewModel by viewModel { parametersOf(receptionTypeId) }

    override val viewModel: SpecializationViewModel
        get() = specializationViewModel

    private var vgToolbar: LinearLayout? = null
    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var etSearch: TranslatedEditTextDrView? = null
    private var rvSpecializations: ListWidget? = null
    private var vRefresh: RefreshView? = null


    /**
     * All view references stay nullable, so every later call uses safe calls and does nothing if a
     * view is missing from the layout.
     */
    override fun initView(view: View) {
        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        etSearch = view.findViewById(R.id.etSearch)
        rvSpecializations = view.findViewById(R.id.rvSpecializations)
        vRefresh = view.findViewById(R.id.vRefresh)

        // The exit is tracked before the screen closes, matching the enter event sent at the end
        // of initView.
        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_SPECIALIZATION.value,
                MetricType.KEY_EXIT.value,
                "-"
            )
            screensManager.closeTopScreen()
        }
        // Only the final text matters, so the search phrase is sent to the view model after each
        // edit.
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.changeSearchPhrase(s.toString())
            }

        })

        // The error view is hidden and the list restored before reloading, so the loading state is
        // shown in the list rather than behind the refresh view.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadedSpecialization()
        }
        // Observers are registered inside the view model's scope, so this@SpecializationScreen is
        // needed to reach the screen's own handlers.
        with(viewModel) {
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> refreshSpecializations(it.items)
                    is ScreenState.Error -> {
                        showError(true)
                    }
                }
            }
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Doctors -> showDoctors()
                    is ScreenEvent.Clinics -> showClinics()
                    is ScreenEvent.Deeplink -> openDeeplink(it.link)
                    is ScreenEvent.WebView -> openWebViewScreen(it.title, it.link)
                }
            }
            // Both streams are routed by method reference to the private handlers that update the
            // list widget.
            observe(setSpecializationsNotFoundText, this@SpecializationScreen::setSpecializationsNotFoundText)
            observe(removeWidget, this@SpecializationScreen::removeWidget)
        }
        AnalyticalService.trackEvent(
            MetricType.SCREEN_SPECIALIZATION.value,
            MetricType.KEY_ENTER.value,
            "-"
        )
    }

    /**
     * With true, the list and search field are hidden and the refresh view is shown; with false,
     * the reverse happens, each side animating over 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(rvSpecializations, etSearch) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(rvSpecializations, etSearch),
            300L, 300L
        )
    }

    /**
     * Opens the link outside the app in a browser tab, and is skipped when the screen has no
     * context.
     */
    private fun openDeeplink(value: String) {
        context?.let { IntentUtils.openChromeTabsWith(it, value) }
    }

    private fun openWebViewScreen(title: String?, link: String) {
        screensManager.showScreen(WebViewScreen.newInstance(title, link))
    }

    private fun removeWidget(item: WidgetItem) {
        rvSpecializations?.remove(item)
    }

    private fun setSpecializationsNotFoundText(text: String) {
        rvSpecializations?.emptyItemsMessage(text)
    }

    /**
     * Replaces the list contents and hides the progress indicator that the loading state turned
     * on.
     */
    private fun refreshSpecializations(list: List<WidgetItem>) {
        rvSpecializations?.setDataHideProgress(list)
    }

    /**
     * Shows the list's progress indicator while the view model loads.
     */
    private fun handleScreenStateLoading() {
        rvSpecializations?.setProgressAndItems(true)
    }

    private fun showDoctors() {
        screensManager.showScreen(DoctorsScreen.newInstance())
    }

    private fun showClinics() {
        screensManager.showScreen(ClinicsScreen())
    }
}
