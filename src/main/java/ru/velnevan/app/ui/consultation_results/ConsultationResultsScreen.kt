/*
 * Shows the results of one consultation, identified by a Long id from the fragment arguments, and
 * lets the user download them, open the chat history, view the doctor or book again. initView
 * binds the views, wires click listeners to view model calls and subscribes to five view model
 * streams. screenState switches between the loader, the content and the error layouts, and
 * screenEvent drives navigation to other screens. addWidget, removeWidget and loaderVisibility
 * update the widget list and the download loader. showResults fills the header and result list
 * from a ConsultationResultsPresModel and calls setState for the consultation type badge, while
 * analytics events go out under the SCREEN_CONCLUSION name.
 */
package ru.velnevan.app.ui.consultation_results

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.app.ui.specialization_details.SpecializationDetailsScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.gone
import ru.velnevan.utils.parseColor
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class ConsultationResultsScreen : MvvmScreen<ConsultationResultsViewModel>(
    layoutId = R.layout.s_consultation_results
) {
    /**
     * The single key under which newInstance stores the consultation id and from which
     * consultationId reads it back.
     */
    private object Constants {
        const val ARG_CONSULTATION_ID = "ARG_CONSULTATION_ID"
    }

    /** Ui */
    private var bBack: ImageView? = null
    private var bDownload: ImageView? = null
    private var svContent: NestedScrollView? = null
    private var rvResults: RecyclerView? = null
    private var bChat: TextView? = null
    private var bCreateOrder: TextView? = null

    private var tvToolbarTitle: TextView? = null
    private var ivAvatar: ImageView? = null
    private var tvSpecializationAndExp: TextView? = null
    private var tvName: TextView? = null
    private var tvStartDateTime: TextView? = null
    private var tvResults: TextView? = null
    /**
     * Serves as the full-screen loader in showLoaderScreen and is also swapped with vRefresh in
     * showError.
     */
    private var pbLoadResults: LoaderDrView? = null
    private var vgControlsContainer: ViewGroup? = null
    private var bDoctorDetails: LinearLayout? = null
    /**
     * Swapped in place of bDownload by setDownloadLoaderVisibility while a download runs.
     */
    private var pbDownload: LoaderDrView? = null
    private var tvTypeText: TextView? = null
    private var vgToolbar: ViewGroup? = null
    private var vToolbarShadow: View? = null
    private var lwContent: ListWidget? = null
    /**
     * Retry view: it is shown on error, and tapping it reloads the results.
     */
    private var vRefresh: RefreshView? = null

    /** Dependencies */
    private val translationInteractor: TranslationInteractor by inject()

    /** Data */
    private val consultationId: Long by lazy { arguments?.getLong(Constants.ARG_CONSULTATION_ID) ?: 0 }

    /** ViewModel */
    override val viewModel: ConsultationResultsViewModel by viewModel { parametersOf(consultationId) }

    /** Adapter */
    private val resultsRecyclerViewAdapter: ResultsRecyclerViewAdapter by lazy {
        // Built lazily, on first use in initView through tuneVertical, so the click lambdas reach
        // viewModel only when the user taps an item.
        ResultsRecyclerViewAdapter().apply {
            // A doctor whose id is null is ignored, so no selection is sent for it.
            onSpecialistClicked = { doctor ->
                doctor.id?.apply { viewModel.onSpecialistsSelected(this) }
            }
            onDocumentClicked = { file ->
                viewModel.downloadFile(file)
            }
        }
    }

    /**
     * Binds every view first, because the listeners, observers and later show methods all use
     * these nullable fields.
     */
    override fun initView(rootView: View) {
        bBack = rootView.findViewById(R.id.bBack)
        bDownload = rootView.findViewById(R.id.bDownload)
        svContent = rootView.findViewById(R.id.svContent)
        rvResults = rootView.findViewById(R.id.rvResults)
        bChat = rootView.findViewById(R.id.bChat)
        bCreateOrder = rootView.findViewById(R.id.bCreateOrder)
        tvToolbarTitle = rootView.findViewById(R.id.tvToolbarTitle)
        ivAvatar = rootView.findViewById(R.id.ivAvatar)
        tvSpecializationAndExp = rootView.findViewById(R.id.tvSpecializationAndExp)
        tvName = rootView.findViewById(R.id.tvName)
        tvStartDateTime = rootView.findViewById(R.id.tvStartDateTime)
        tvResults = rootView.findViewById(R.id.tvResults)
        pbLoadResults = rootView.findViewById(R.id.pbLoadResults)
        vgControlsContainer = rootView.findViewById(R.id.vgControlsContainer)
        pbDownload = rootView.findViewById(R.id.pbDownload)
        tvTypeText = rootView.findViewById(R.id.tvTypeText)
        vgToolbar = rootView.findViewById(R.id.vgToolbar)
        vToolbarShadow = rootView.findViewById(R.id.vToolbarShadow)
        bDoctorDetails = rootView.findViewById(R.id.bDoctorDetails)
        lwContent = rootView.findViewById(R.id.lwContent)
        vRefresh = rootView.findViewById(R.id.vRefresh)

        // The repeat-order button uses LEAD2 when enabled and COAL2 when disabled, with 16 as the
        // corner value.
        bCreateOrder?.setThemeBackground(enabledColorCode = ColorCodes.LEAD2, disabledColorCode = ColorCodes.COAL2, corners = 16)

        /** Listeners */
        bBack?.setOnClickListener {
            // The exit event is tracked before closeScreen runs, so it is sent even though the
            // screen goes away.
            AnalyticalService.trackEvent(
                eventName = MetricType.SCREEN_CONCLUSION.value,
                eventKey = MetricType.KEY_EXIT.value,
                eventContent = "-"
            )
            closeScreen()
        }
        bDownload?.setOnClickListener { viewModel.downloadPdf() }

        // Every scroll change passes the new vertical offset to changeToolbarBackground, which
        // recomputes the toolbar fade.
        svContent?.setOnScrollChangeListener { _, _, scrollY, _, _ -> changeToolbarBackground(scrollY) }

        rvResults?.tuneVertical(
            adapter = resultsRecyclerViewAdapter
        )

        bChat?.setOnClickListener {
            AnalyticalService.trackEvent(
                eventName = MetricType.SCREEN_CONCLUSION.value,
                eventKey = MetricType.KEY_CHAT_HISTORY.value,
                eventContent = "-"
            )
            viewModel.showChatHistory()
        }

        bCreateOrder?.setOnClickListener {
            AnalyticalService.trackEvent(
                eventName = MetricType.SCREEN_CONCLUSION.value,
                eventKey = MetricType.KEY_SIGN_UP_AGAIN.value,
                eventContent = "-"
            )
            viewModel.createNewOrder()
        }

        bDoctorDetails?.setOnClickListener {
            viewModel.showDoctorDetails()
        }

        // Retry first reverses the error swap, bringing back pbLoadResults and bDownload, then
        // asks the view model to load again.
        vRefresh?.setOnItemClickedCallback {
            showError(show = false)
            viewModel.loadResults()
        }

        /** Observers */
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> {
                    // Loading hides the content and the bottom controls behind the full-screen
                    // loader.
                    showLoaderScreen(show = true)
                }
                is ScreenState.Content -> {
                    // Content fills all views and reveals them through showResults.
                    showResults(model = state.item)
                }
                is ScreenState.Error -> {
                    // Error swaps the loader and the download button for the retry view, and
                    // leaves svContent as it is.
                    showError(show = true)
                }
            }
        }

        // One-off navigation events, each mapped to a single screen transition or to closing this
        // screen.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Deeplink -> {
                    openDeeplink(link = event.link)
                }
                is ScreenEvent.WebView -> {
                    openWebViewScreen(title = event.title, link = event.link)
                }
                is ScreenEvent.Chat -> {
                    showChatScreen(chatId = event.chatId, consultationId = event.consultationId)
                }
                is ScreenEvent.Details -> {
                    showDetailsScreen(id = event.id)
                }
                is ScreenEvent.AppointmentTime -> {
                    showAppointmentTime(
                        doctorId = event.doctorId,
                        specializationId = event.specializationId,
                        appointmentTypeId = event.appointmentTypeId,
                    )
                }
                is ScreenEvent.Doctor -> {
                    showScreenDoctor(
                        doctorId = event.doctorId,
                        specializationId = event.specializationId
                    )
                }
                is ScreenEvent.CloseScreen -> {
                    closeScreen()
                }
            }
        }

        // addWidget replaces the list contents, removeWidget drops one item, and loaderVisibility
        // drives the download spinner.
        observe(viewModel.addWidget) { addWidget(widgetList = it) }
        observe(viewModel.removeWidget) { removeWidget(widget = it) }
        observe(viewModel.loaderVisibility) { setDownloadLoaderVisibility(visible = it) }

        // The enter event is tracked once per initView call, after all observers are set.
        AnalyticalService.trackEvent(
            eventName = MetricType.SCREEN_CONCLUSION.value,
            eventKey = MetricType.KEY_ENTER.value,
            eventContent = "-"
        )
    }

    /**
     * With show true, pbLoadResults and bDownload are passed as goneViews and vRefresh as the
     * visible view, each with 300 ms durations; with show false the two lists are swapped.
     */
    private fun showError(show: Boolean) {
        if (show) {
            goneAndShowAnimation(
                goneViews = listOf(pbLoadResults, bDownload),
                visibleViews = listOf(vRefresh),
                goneDuration = 300,
                visibleDuration = 300
            )
        } else {
            goneAndShowAnimation(
                goneViews = listOf(vRefresh),
                visibleViews = listOf(pbLoadResults, bDownload),
                goneDuration = 300,
                visibleDuration = 300
            )
        }
    }

    /**
     * Does nothing when the fragment has no context; otherwise the link opens through
     * IntentUtils.openChromeTabsWith.
     */
    private fun openDeeplink(link: String) {
        context?.let { IntentUtils.openChromeTabsWith(context = it, url = link) }
    }

    private fun openWebViewScreen(title: String?, link: String) {
        screensManager.showScreen(WebViewScreen.newInstance(title = title, url = link))
    }

    /**
     * Sets the whole list and hides the widget view when the list is empty, so an empty list
     * leaves no blank block.
     */
    fun addWidget(widgetList: List<WidgetItem>) {
        lwContent?.setDataHideProgress(widgetList)
        lwContent?.goneIf(widgetList.isEmpty())
    }

    fun removeWidget(widget: WidgetItem) {
        lwContent?.remove(widget)
    }

    /**
     * Both the back button and the CloseScreen event end up here.
     */
    private fun closeScreen() {
        screensManager.closeUntil(ConsultationResultsScreen::class.java, true)
    }

    /**
     * Writes every field before calling showLoaderScreen(false), so the content is complete before
     * it is revealed.
     */
    private fun showResults(model: ConsultationResultsPresModel) {
        /** UI */
        tvToolbarTitle?.text = model.doctor.name

        // With a null avatar no Glide load runs and the ImageView keeps whatever it already shows.
        if (model.doctor.avatar != null) {
            ivAvatar?.let { imageView ->
                Glide.with(imageView.context)
                    .load(model.doctor.avatar)
                    .override(dp(128, imageView.context))
                    .circleCrop()
                    .into(imageView)
            }
        }

        tvSpecializationAndExp?.text = model.doctor.experience
        tvName?.text = model.doctor.name
        tvStartDateTime?.text = model.startDateTime

        // The "results" heading is hidden when isResults is false, and the download button is
        // hidden for the assistant role.
        tvResults?.goneIf(!model.isResults)
        bDownload?.goneIf(model.roleAssistant)
        resultsRecyclerViewAdapter.data = model.results

        bChat?.text = model.chatButtonText
        // When FlavorConfig.ABSOLUTE has the value "near", the repeat-order button is always
        // hidden; in other flavors canRepeatOrder decides.
        if ("near" == FlavorConfig.ABSOLUTE.value) {
            bCreateOrder?.gone()
        } else {
            bCreateOrder?.goneIf(!model.canRepeatOrder)
        }

        // The type badge is styled only after the other fields are set, and just before the loader
        // is dismissed.
        setState(model = model)

        showLoaderScreen(show = false)
    }

    private fun showLoaderScreen(show: Boolean) {
        if (show) {
            // Showing the loader hides both the scroll content and the bottom controls; hiding it
            // restores both.
            goneAndShowAnimation(goneViews = listOf(svContent, vgControlsContainer), visibleViews = listOf(pbLoadResults))
        } else {
            goneAndShowAnimation(goneViews = listOf(pbLoadResults), visibleViews = listOf(svContent, vgControlsContainer))
        }
    }

    /**
     * visible true swaps bDownload out for pbDownload over 150 ms, and false swaps them back;
     * callBack runs when the animation ends and defaults to a no-op.
     */
    private fun setDownloadLoaderVisibility(visible: Boolean, callBack: () -> Unit = {}) {
        goneAndShowAnimation(
            goneViews = listOf(if (visible) bDownload else pbDownload),
            visibleViews = listOf(if (visible) pbDownload else bDownload),
            goneDuration = 150,
            visibleDuration = 150,
            onAnimationEndCallback = { callBack() }
        )
    }

    /**
     * The badge depends only on model.type: 2 selects the clinic title and ACCENT4, and any other
     * value selects the online title and LEAD2.
     */
    private fun setState(model: ConsultationResultsPresModel) {
        tvTypeText?.apply {
            // Titles come from the translation cache under fixed keys, so the text depends on what
            // TranslationInteractor has cached.
            text = if (model.type == 2L) translationInteractor.findTranslationInCache("consultation.type.clinic.title")
                        else translationInteractor.findTranslationInCache("consultation.type.online.title")
            // The text colour matches the stroke colour below, so text and border always agree.
            setTextColor(if (model.type == 2L) PaletteUtils.findColor(context, ColorCodes.ACCENT4) else PaletteUtils.findColor(context, ColorCodes.LEAD2))
            background = GradientDrawable().apply {
                cornerRadius = dp(8, context).toFloat()
                setStroke(dp(1, context), if (model.type == 2L) PaletteUtils.findColor(context, ColorCodes.ACCENT4) else PaletteUtils.findColor(context, ColorCodes.LEAD2))
                // The fill uses the same colour with alpha 255 * 10 / 100, which integer division
                // makes 25, about 10% opacity.
                setColor(ColorUtils.setAlphaComponent(if (model.type == 2L) PaletteUtils.findColor(context, ColorCodes.ACCENT4) else PaletteUtils.findColor(context, ColorCodes.LEAD2), (255 * 10 / 100)))
            }
        }
    }

    // Fades the toolbar background, shadow and title in as the content scrolls past 200dp
    private fun changeToolbarBackground(scrollY: Int) {
        // The fade starts at dp(200) and rises 3 per pixel. At density 3, for example, dp(200) is
        // 600, so scrollY 650 gives (650 - 600) * 3 = 150.
        var alpha = (scrollY - dp(200, context)) * 3
        // Clamping keeps alpha in 0..255: any scroll above dp(200) before the threshold gives 0,
        // and the value reaches 255 from dp(200) + 85 px onward.
        if (alpha < 0) alpha = 0
        if (alpha > 255) alpha = 255

        vgToolbar?.setBackgroundColor(ColorUtils.setAlphaComponent(parseColor("#FFFFFF"), alpha))
        // The shadow tops out at 0.2 opacity. With alpha 150, the shadow gets 150 / 255 * 0.2 ≈
        // 0.12 and the title ≈ 0.59.
        vToolbarShadow?.alpha = alpha / 255f * 0.2f
        tvToolbarTitle?.alpha = alpha / 255f
    }

    private fun showDetailsScreen(id: Long) {
        screensManager.showScreen(SpecializationDetailsScreen.newInstance(id))
    }

    private fun showChatScreen(chatId: Long, consultationId: Long) {
        // The chat screen is shown with its class name as the tag, unlike the other screens opened
        // here.
        screensManager.showScreen(ChatScreen.newInstance(chatId, consultationId), tag = ChatScreen::class.java.name)
    }

    private fun showAppointmentTime(doctorId: Long, specializationId: Long, appointmentTypeId: Long) {
        screensManager.showScreen(SelectAppointmentTimeScreen.newInstance(doctorId, specializationId, appointmentTypeId))
    }

    private fun showScreenDoctor(doctorId: Long, specializationId: Long) {
        screensManager.showScreen(
            DoctorScreen.newInstance(
                DoctorScreenData(
                    doctorId = doctorId,
                    specializationId = specializationId,
                )
            )
        )
    }

    /**
     * Factory for this screen; it puts the consultation id into the arguments Bundle that
     * consultationId later reads.
     */
    companion object {
        fun newInstance(consultationId: Long): ConsultationResultsScreen {
            return ConsultationResultsScreen().apply {
                // A new Bundle with the id is created only when arguments is null; if arguments
                // already exist, the id is not written into them.
                arguments = arguments ?: Bundle().apply {
                    putLong(Constants.ARG_CONSULTATION_ID, consultationId)
                }
            }
        }
    }
}
