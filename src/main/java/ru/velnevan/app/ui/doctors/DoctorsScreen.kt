/*
 * Displays a searchable list of doctors and routes the user's choices to other screens.
 * DoctorsViewModel is built with the clinic flag taken from the arguments. initView binds the
 * views, sends each search text change to viewModel.applyFilter and observes the view model's live
 * values: screenState switches between progress, content and the refresh view, while screenEvent
 * picks the screen to open. The navigation handlers read specialization and appointment type ids
 * from ClinicFilterManager's current filter settings when they are called, and several of them
 * also send analytics events.
 */
package ru.velnevan.app.ui.doctors

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.clinic_filter.ClinicFilterScreen
import ru.velnevan.app.ui.create_appeal.CreateAppealScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.doctor_expert.DoctorExpertScreen
import ru.velnevan.app.ui.doctor_reviews.DoctorReviewsScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.views.DrImageView
import ru.velnevan.views.DrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class DoctorsScreen : MvvmScreen<DoctorsViewModel>(R.layout.s_doctors) {

    companion object {
        private const val ARG_CLINIC = "ARG_CLINIC"

        /**
         * A null clinic leaves ARG_CLINIC out of the bundle, so the screen then reads false, the
         * same as passing false. A bundle that is already set on the instance is kept, and nothing
         * is added to it.
         */
        fun newInstance(clinic: Boolean? = null): DoctorsScreen {
            return DoctorsScreen().apply {
                arguments = arguments ?: Bundle().apply {
                    if (clinic != null) {
                        putBoolean(ARG_CLINIC, clinic)
                    }
                }
            }
        }
    }

    private val translationInteractor: TranslationInteractor by inject()
    private val clinicFilterRepository: ClinicFilterManager by inject()
    private val mainScreenContentService: MainScreenNavigateManager by inject()
    /**
     * Bundle.getBoolean returns false for a missing key, so a missing key, a null bundle and a
     * false flag all give false. It is read lazily, so the arguments must be in place before the
     * first access.
     */
    private val clinic: Boolean by lazy {
        arguments?.getBoolean(ARG_CLINIC) ?: false
    }
    /**
     * The clinic flag reaches the view model's constructor through Koin parametersOf, so it is
     * evaluated when the view model is first created.
     */
    override val viewModel: DoctorsViewModel by viewModel {
        parametersOf(clinic)
    }
    /**
     * These views stay null until initView binds them, and every use goes through a safe call, so
     * a call made earlier does nothing.
     */
    private var vgToolbar: LinearLayout? = null
    private var bBack: DrImageView? = null
    private var bFilter: RelativeLayout? = null
    private var ivFilter: DrImageView? = null
    private var vFilterNotification: DrView? = null
    private var etSearch: SearchInputDrView? = null
    private var rvScreenContent: ListWidget? = null
    private var vRefresh: RefreshView? = null

    /**
     * Read from the current filter settings on each access, so a filter change made on the filter
     * screen is reflected in the ids sent to the doctor and time screens.
     * A null id becomes 0.
     */
    private val specializationId get() = clinicFilterRepository.filterSettings.specializationId ?: 0L
    /**
     * Uses the same per-access read and null-to-0 mapping as specializationId, but for the
     * appointment type.
     */
    private val appointmentTypeId get() = clinicFilterRepository.filterSettings.appointmentTypeId ?: 0L

    override fun initView(view: View) {
        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)
        bFilter = view.findViewById(R.id.bFilter)
        ivFilter = view.findViewById(R.id.ivFilter)
        vFilterNotification = view.findViewById(R.id.vFilterNotification)
        etSearch = view.findViewById(R.id.etSearch)
        rvScreenContent = view.findViewById(R.id.rvScreenContent)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_DOCTORS.value,
                MetricType.KEY_EXIT.value,
                "-"
            )
            screensManager.closeTopScreen()
        }
        bFilter?.setOnClickListener { showFilter() }
        // Every edit passes the whole current text to the view model, so filtering runs again on
        // each keystroke rather than only on submit.
        etSearch?.input?.apply {
            hint = translationInteractor.findTranslationInCache("doctor.search.placeholder")
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    viewModel.applyFilter(s.toString())
                }

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
            // Returning false lets the default editor action still run after the keyboard is
            // hidden. Enter from a hardware key and the IME Done action are handled the same way.
            setOnEditorActionListener { _, actionId, event ->
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    this@DoctorsScreen.hideSoftwareKeyboard()
                }
                return@setOnEditorActionListener false
            }
        }
        // This message is shown by the list widget when the filtered items are empty.
        rvScreenContent?.emptyItemsMessage(
            translationInteractor.findTranslationInCache("doctor.search.empty")
        )
        etSearch?.apply {
            // Gives the search field a 10 dp rounded background. The palette colour is applied
            // only when a context is attached; otherwise the drawable keeps its default fill.
            background = GradientDrawable().apply {
                cornerRadius = 10.dp(this@DoctorsScreen.context).toFloat()
                this@DoctorsScreen.context?.let {
                    setColor(PaletteUtils.findColor(it, ColorCodes.POLLAR1))
                }
            }
        }
        // On retry, the list and search field are shown again before the reload starts. The
        // following Loading state then puts the list into progress.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadDoctors()
        }

        viewModel.apply {

            // Loading shows progress, Content replaces the list items and hides progress, and
            // Error swaps the list for the refresh view.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> {
                        handleScreenStateLoading()
                    }
                    is ScreenState.Content -> {
                        refreshDoctors(it.items)
                    }
                    is ScreenState.Error -> {
                        showError(true)
                    }
                }
            }

            // Each event kind maps to exactly one navigation handler below.
            observe(screenEvent) {
                when (it) {
                    is ScreenEvent.Deeplink -> {
                        openDeeplink(it.link)
                    }
                    is ScreenEvent.WebView -> {
                        openWebViewScreen(it.title, it.link)
                    }
                    is ScreenEvent.Chat -> {
                        showChat()
                    }
                    is ScreenEvent.CreateAppeal -> {
                        showCreateAppeal()
                    }
                    is ScreenEvent.DoctorDetails -> {
                        showDoctorDetails(it.doctorId)
                    }
                    is ScreenEvent.AppointmentTime -> {
                        showSelectAppointmentTimeScreen(it.doctorId)
                    }
                    is ScreenEvent.DoctorExpertDetails -> {
                        showDoctorExpertDetails(it.expertId, it.imageUrl)
                    }
                    is ScreenEvent.DoctorReviews -> {
                        showReviews(it.doctorId)
                    }
                }
            }

            // The filter dot follows the view model's flag, and single widgets can be removed
            // without replacing the whole list.
            observe(filterNotificationVisibility, this@DoctorsScreen::setFilterNotificationVisibility)
            observe(removeWidget, this@DoctorsScreen::removeWidget)
        }
        // The enter event is sent once for each initView call, after all observers are registered.
        AnalyticalService.trackEvent(
            MetricType.SCREEN_DOCTORS.value,
            MetricType.KEY_ENTER.value,
            "-"
        )
    }

    /**
     * With true, the list and search field are hidden and vRefresh is shown; with false, the
     * reverse happens. Both animation durations are 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(rvScreenContent, etSearch) else listOf(vRefresh),
            if (value) listOf(vRefresh) else listOf(rvScreenContent, etSearch),
            300L,
            300L
        )
    }

    /**
     * With no attached context, the link is dropped without being opened.
     */
    private fun openDeeplink(value: String) {
        context?.let {
            IntentUtils.openChromeTabsWith(it, value)
        }
    }

    private fun openWebViewScreen(title: String?, link: String) {
        screensManager.showScreen(WebViewScreen.newInstance(title, link))
    }

    private fun removeWidget(item: WidgetItem) {
        rvScreenContent?.remove(item)
    }

    private fun refreshDoctors(list: List<WidgetItem>) {
        rvScreenContent?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvScreenContent?.setProgressAndItems(true)
    }

    /**
     * goneIf(!visibility) hides the dot when the flag is false and shows it when the flag is true.
     */
    private fun setFilterNotificationVisibility(visibility: Boolean) {
        vFilterNotification?.goneIf(!visibility)
    }

    private fun showFilter() {
        screensManager.showScreen(ClinicFilterScreen.newInstance())
    }

    /**
     * The event carries the doctor id and the current specialization id, which is 0
     * when none was set.
     */
    private fun showDoctorDetails(doctorId: Long) {
        AnalyticalService.trackEvent(
            MetricType.SELECT_DOCTOR.value,
            doctorId.toString(),
            specializationId.toString()
        )
        // The ids are read again here, so a filter change made after the analytics call above
        // would also show up in the screen data.
        screensManager.showScreen(DoctorScreen.newInstance(
            DoctorScreenData(doctorId, specializationId, appointmentTypeId)
        ))
    }

    private fun showDoctorExpertDetails(expertId: Long, imageUrl: String? = null) {
        // Unlike the other navigations, this passes the live filter setting, which may be null,
        // rather than the id with null mapped to 0.
        screensManager.showScreen(DoctorExpertScreen.newInstance(
                        clinicFilterRepository.filterSettings.specializationId, expertId, imageUrl))
    }

    private fun showReviews(doctorId: Long) {
        screensManager.showScreen(DoctorReviewsScreen.newInstance(doctorId))
    }

    private fun showCreateAppeal() {
        screensManager.showScreen(CreateAppealScreen())
    }

    /**
     * The chat menu is selected first, and then every screen above MainScreen is closed, so the
     * main screen comes back with chat as its chosen section.
     */
    private fun showChat() {
        mainScreenContentService.openMenu(Menu.CHAT)
        screensManager.closeUntil(MainScreen::class.java)
    }

    /**
     * Two analytics events are sent before navigating: one with the doctor and specialization ids,
     * and one marking time selection on the doctors screen. Both ids are read from the filter at
     * call time, with null ids becoming 0.
     */
    private fun showSelectAppointmentTimeScreen(doctorId: Long) {
        AnalyticalService.trackEvent(
            MetricType.SELECT_TIME.value,
            doctorId.toString(),
            specializationId.toString()
        )
        AnalyticalService.trackEvent(
                MetricType.SCREEN_DOCTORS.value,
                MetricType.KEY_SELECT_TIME.value,
                "-"
        )
        screensManager.showScreen(
            SelectAppointmentTimeScreen.newInstance(doctorId, specializationId, appointmentTypeId)
        )
    }

}
