/*
 * Shows one consultation, looked up by an id stored in the screen's arguments, and lets the user
 * act on it: pay, cancel, open or review the chat, repeat the order, like the doctor or open the
 * doctor's profile. The id is passed to the view model through Koin when it is created. initView
 * binds the views, styles them, sends clicks to the view model and then observes its streams. A
 * Content state runs through showConsultation, then setState, then exactly one of three view
 * policies that decide the final set of action buttons. Screen events are turned into navigation
 * calls on screensManager.
 */
package ru.velnevan.app.ui.consultation_details

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.cancellation_reasons.CancellationReasonsPopup
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.order_document.ConsultationDocumentScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

/**
 * Built on MvvmScreen with the s_consultation_details layout; all data and actions come from the
 * ConsultationDetailsViewModel declared below.
 */
class ConsultationDetailsScreen : MvvmScreen<ConsultationDetailsViewModel>(
    R.layout.s_consultation_details
) {
    companion object {
        private const val ARG_CONSULTATION_ID = "ARG_CONSULTATION_ID"

        /**
         * Builds the screen for a consultation. A new instance is expected to have no arguments
         * yet, so a fresh Bundle holding the id is used; if arguments already existed they would
         * be kept as they are and the id would not be written into them.
         */
        fun newInstance(
            consultationId: Long,
        ): ConsultationDetailsScreen {
            val fragment = ConsultationDetailsScreen()

            val args = fragment.arguments ?: Bundle().apply {
                putLong(ARG_CONSULTATION_ID, consultationId)
            }

            fragment.arguments = args

            return fragment
        }
    }

    private val translationInteractor: TranslationInteractor by inject()
    private val mainScreenNavigateManager: MainScreenNavigateManager by inject()

    /**
     * Read lazily, on first access, from the arguments written by newInstance. A missing bundle
     * gives 0, and a missing key also gives 0 because Bundle.getLong defaults to 0.
     */
    private val consultationId: Long by lazy { arguments?.getLong(ARG_CONSULTATION_ID) ?: 0 }

    /**
     * The parameter lambda reads consultationId, so the arguments must be in place by the time the
     * view model is first accessed.
     */
    override val viewModel: ConsultationDetailsViewModel by viewModel { parametersOf(consultationId) }

    /**
     * Every view reference is nullable and is assigned only in initView; each use goes through ?.,
     * so any call made before binding does nothing instead of throwing.
     */
    private var svContent: NestedScrollView? = null

    private var bDoctorDetails: LinearLayout? = null

    private var vgIconWrapper: FrameLayout? = null
    private var ivAvatarPlaceholder: DrImageView? = null
    private var ivAvatar: AppCompatImageView? = null

    private var tvSpecializationAndExp: TranslatableTextDrView? = null

    private var tvName: TranslatableTextDrView? = null

    private var tvTypeText: TranslatableTextDrView? = null
    private var tvConsultationFailedHint: TranslatableTextDrView? = null

    private var vgClinicContainer: LinearLayout? = null
    private var tvClinicTitle: TranslatableTextDrView? = null

    private var vgClinicAddressContainer: LinearLayout? = null
    private var tvClinicAddress: TranslatableTextDrView? = null

    private var tvDateTime: TranslatableTextDrView? = null

    private var tvPatientName: TranslatableTextDrView? = null

    private var tvPrice: TranslatableTextDrView? = null
    private var tvIsPayed: TranslatableTextDrView? = null
    private var tvNotPayed: TranslatableTextDrView? = null

    private var bPayConsultation: TranslatableTextDrView? = null
    private var bCancelConsultation: TranslatableTextDrView? = null
    private var bOpenChat: TranslatableTextDrView? = null
    private var bShowChat: TranslatableTextDrView? = null
    private var bCreateOrder: TranslatableTextDrView? = null

    private var vgToolbar: LinearLayout? = null
    private var bBack: DrImageView? = null
    private var bLike: DrImageView? = null

    private var pbLoadConsultation: LoaderDrView? = null
    private var lwContent: ListWidget? = null
    private var vRefresh: RefreshView? = null

    /**
     * Binds the views, applies theme colours, sets click listeners and only then subscribes to the
     * view model, so every observer callback finds its views already assigned.
     */
    override fun initView(view: View) {
        svContent = view.findViewById(R.id.svContent)

        bDoctorDetails = view.findViewById(R.id.bDoctorDetails)
        vgIconWrapper = view.findViewById(R.id.vgIconWrapper)
        ivAvatarPlaceholder = view.findViewById(R.id.ivAvatarPlaceholder)
        ivAvatar = view.findViewById(R.id.ivAvatar)
        tvSpecializationAndExp = view.findViewById(R.id.tvSpecializationAndExp)
        tvName = view.findViewById(R.id.tvName)
        tvTypeText = view.findViewById(R.id.tvTypeText)
        tvConsultationFailedHint = view.findViewById(R.id.tvConsultationFailedHint)
        vgClinicContainer = view.findViewById(R.id.vgClinicContainer)
        tvClinicTitle = view.findViewById(R.id.tvClinicTitle)
        vgClinicAddressContainer = view.findViewById(R.id.vgClinicAddressContainer)
        tvClinicAddress = view.findViewById(R.id.tvClinicAddress)

        tvDateTime = view.findViewById(R.id.tvDateTime)

        tvPatientName = view.findViewById(R.id.tvPatientName)

        tvPrice = view.findViewById(R.id.tvPrice)
        tvIsPayed = view.findViewById(R.id.tvIsPayed)
        tvNotPayed = view.findViewById(R.id.tvNotPayed)

        bPayConsultation = view.findViewById(R.id.bPayConsultation)
        bCancelConsultation = view.findViewById(R.id.bCancelConsultation)
        bOpenChat = view.findViewById(R.id.bOpenChat)
        bShowChat = view.findViewById(R.id.bShowChat)
        bCreateOrder = view.findViewById(R.id.bCreateOrder)

        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)
        bLike = view.findViewById(R.id.bLike)

        pbLoadConsultation = view.findViewById(R.id.pbLoadConsultation)
        lwContent = view.findViewById(R.id.lwContent)
        vRefresh = view.findViewById(R.id.vRefresh)

        // The pay button uses ACCENT2 for both the enabled and the disabled state, so disabling it
        // does not change its colour; the other buttons fall back to COAL2 when disabled.
        bPayConsultation?.setThemeBackground(
            enabledColorCode = ColorCodes.ACCENT2,
            disabledColorCode = ColorCodes.ACCENT2
        )
        bCancelConsultation?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD1,
            disabledColorCode = ColorCodes.COAL2
        )
        bOpenChat?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD2,
            disabledColorCode = ColorCodes.COAL2
        )
        bShowChat?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD1,
            disabledColorCode = ColorCodes.COAL2
        )
        bCreateOrder?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD2,
            disabledColorCode = ColorCodes.COAL2
        )

        // Gives the avatar an LEAD1 oval behind it and tints the placeholder LEAD2; with no
        // context attached, both calls receive null.
        vgIconWrapper?.background = context?.let { PaletteUtils.drawableOval(it, ColorCodes.LEAD1) }
        ivAvatarPlaceholder?.setTintColor(context?.let {
            PaletteUtils.findColor(context = it, code = ColorCodes.LEAD2)
        })

        // Back closes through screenClose, the same path used by the CloseScreen event.
        bBack?.setOnClickListener { screenClose() }
        bLike?.setOnClickListener { viewModel.changeLikeStatus() }

        // These buttons only notify the view model; any resulting navigation comes back later as a
        // screenEvent.
        bCancelConsultation?.setOnClickListener { viewModel.cancelConsultation() }
        bOpenChat?.setOnClickListener { viewModel.openChat() }
        bShowChat?.setOnClickListener { viewModel.showChat() }
        bCreateOrder?.setOnClickListener { viewModel.createOrder() }
        bPayConsultation?.setOnClickListener { viewModel.payConsultation() }
        bDoctorDetails?.setOnClickListener { viewModel.showDoctorDetails() }

        // Retry first swaps the refresh view back to the loader with showError(false) and then
        // reloads; the next screenState decides what is shown after that.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadConsultation()
        }

        // Inside with(viewModel), a bare this means the view model, which is why the method
        // references below are written as this@ConsultationDetailsScreen.
        with(viewModel) {
            // Loading shows the loader, Content fills and reveals the details, and Error swaps the
            // loader for the refresh view.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> showLoader()
                    is ScreenState.Content -> showConsultation(state.item)
                    is ScreenState.Error -> showError(true)
                }
            }
            // Each event maps to exactly one navigation helper, passing its fields through
            // unchanged.
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.Deeplink -> openDeeplink(event.link)
                    is ScreenEvent.WebView -> openWebViewScreen(event.title, event.link)
                    is ScreenEvent.SelectAppointment -> showSelectAppointmentScreen()
                    is ScreenEvent.Document -> showDocumentScreen(
                        event.documentId, event.consultationId, event.chatId
                    )
                    is ScreenEvent.AppointmentTime -> showAppointmentTimeScreen(
                        event.doctorId, event.specializationId, event.appointmentTypeId
                    )
                    is ScreenEvent.Chat -> showChatScreen(
                        event.chatId, event.consultationId, event.secondOpinion
                    )
                    is ScreenEvent.DoctorInfo -> showDoctorScreen(
                        event.doctorId, event.specializationId
                    )
                    is ScreenEvent.BankCard -> showBankCardScreen()
                    is ScreenEvent.CloseScreen -> screenClose()
                }
            }
            // The like stream only recolours the heart; the widget streams add items to lwContent
            // or remove them.
            observe(likeStatus, this@ConsultationDetailsScreen::refreshLikeStatusView)
            observe(addWidget, this@ConsultationDetailsScreen::addWidget)
            observe(removeWidget, this@ConsultationDetailsScreen::removeWidget)
        }
    }

    /**
     * With true the loader fades out and the refresh view fades in, both over 300 ms; with false
     * it is the reverse. The content scroll view is not touched here.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) pbLoadConsultation else vRefresh),
            visibleViews = listOf(if (value) vRefresh else pbLoadConsultation),
            goneDuration = 300,
            visibleDuration = 300
        )
    }

    /**
     * Opens the link through IntentUtils.openChromeTabsWith; when the screen has no context,
     * nothing happens.
     */
    private fun openDeeplink(
        value: String,
    ) {
        context?.let { IntentUtils.openChromeTabsWith(it, value) }
    }

    /**
     * Pushes a web view screen for the link; the title may be null.
     */
    private fun openWebViewScreen(
        title: String?,
        link: String
    ) {
        screensManager.showScreen(WebViewScreen.newInstance(title, link))
    }

    /**
     * Hands the whole list to lwContent and hides its progress. An empty list sets the widget to
     * gone, and a non-empty one makes it visible again.
     */
    internal fun addWidget(items: List<WidgetItem>) {
        lwContent?.setDataHideProgress(items)
        lwContent?.goneIf(items.isEmpty())
    }

    /**
     * Removes a single item from the list widget, leaving the others in place.
     */
    internal fun removeWidget(item: WidgetItem) {
        lwContent?.remove(item)
    }

    /**
     * Asks screensManager to close screens up to this class, with the flag set to true.
     */
    private fun screenClose() {
        screensManager.closeUntil(ConsultationDetailsScreen::class.java, true)
    }

    /**
     * Fills every general field, reveals the content and then calls setState. Because setState
     * runs last, its view policy has the final say on bOpenChat, bShowChat and
     * bCancelConsultation, whatever this method set earlier.
     */
    private fun showConsultation(item: ConsultationPresModel) {
        //show doctor data
        ivAvatar?.let {
            // Clears the old image first, so a reload with a null avatar, or a load that is still
            // in progress, does not leave the previous picture showing.
            it.setImageDrawable(null)
            if (item.doctor.avatar != null) {
                // Loads the avatar at 128 dp, cropped to a circle and cross-faded in.
                Glide.with(it.context)
                    .load(item.doctor.avatar)
                    .override(128.dp(it.context))
                    .circleCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(it)
            }
        }
        tvSpecializationAndExp?.text = item.doctor.specializationAndExp
        tvName?.text = item.doctor.name
        // For an assistant or a fake doctor, the like button and both clinic blocks are hidden.
        // The clinic title text is not updated in this branch.
        if (item.isAssistant || item.doctorFake) {
            bLike?.gone()

            vgClinicContainer?.gone()
            vgClinicAddressContainer?.gone()
        } else {
            // A liked doctor gets an ACCENT4 tint and otherwise COAL2, matching
            // refreshLikeStatusView; with no context, the tint is null.
            bLike?.let {
                val color = if (item.doctor.liked) {
                    it.context?.let { it1 ->
                        PaletteUtils.findColor(context = it1, code = ColorCodes.ACCENT4)
                    }
                } else {
                    it.context?.let { it1 ->
                        PaletteUtils.findColor(context = it1, code = ColorCodes.COAL2)
                    }
                }
                it.setTintColor(color)
            }

            tvClinicTitle?.text = item.clinicTitle

            // The title is always set, but the address row is hidden when the address is null.
            vgClinicAddressContainer?.goneIf(item.clinicAddress == null)
            tvClinicAddress?.text = item.clinicAddress
        }

        // Only a fake doctor hides the name; an assistant still shows it.
        tvName?.goneIf(item.doctorFake)

        //show consultation data
        tvDateTime?.text = item.consultationTime

        tvPrice?.text = item.price

        tvPatientName?.text = item.medcard.name

        // tvNotPayed shows only when the consultation is neither free nor paid. For example,
        // isFree false and isPayed false shows it, while isFree true hides it whatever isPayed is.
        tvNotPayed?.goneIf(item.isFree || item.isPayed)

        // A clinic consultation (type 2) always shows the paid label. For any other type it shows
        // only when isPayed is true and isFree is false, so type 1 with isFree true shows neither
        // payment label.
        if (item.type == 2L) {
            tvIsPayed?.visible()
        } else {
            tvIsPayed?.goneIf(item.isFree || item.isPayed.not())
        }

        // The paid label reads "paid in clinic" for type 2 and the general paid text for every
        // other type.
        tvIsPayed?.let {
            if (item.type == 2L) {
                it.text = translationInteractor.findTranslationInCache("consultation.paid.inclinic")
            } else {
                it.text = translationInteractor.findTranslationInCache("consultation.paid.title")
            }
        }

        // The pay button is hidden for type 2 and once the consultation is paid. For example, type
        // 1 with isPayed false keeps it visible, and isFree is not checked here.
        bPayConsultation?.let {
            it.goneIf(item.type == 2L || item.isPayed)
        }

        bOpenChat?.goneIf(item.isPayed.not())
        // An ENDED consultation labels the chat button as chat history; every other status uses
        // the plain chat title.
        bShowChat?.text = when (item.status) {
            ConsultationStatus.ENDED -> translationInteractor.findTranslationInCache("result.consultation.history.chat")
            else -> translationInteractor.findTranslationInCache("consultation.chat.title")
        }

        //show and hide views
        goneAndShowAnimation(
            goneViews = listOf(pbLoadConsultation),
            visibleViews = listOf(svContent, if (item.isAssistant || item.doctorFake) null else bLike)
        )

        setState(item)
    }

    /**
     * Sets the clinic or online label and its colours, the status hint and the repeat-order
     * button, and then applies one action-button policy.
     */
    private fun setState(item: ConsultationPresModel) {
        //Setup online/clinic label text, color and background
        tvTypeText?.let {
            // A type equal to 2 is treated as a clinic visit; any other value is treated as
            // online.
            it.text = if (item.type == 2L) {
                translationInteractor.findTranslationInCache("consultation.type.clinic.title")
            } else {
                translationInteractor.findTranslationInCache("consultation.type.online.title")
            }

            val textColor = if (item.type == 2L) {
                PaletteUtils.findColor(context = it.context, code = ColorCodes.ACCENT4)
            } else {
                PaletteUtils.findColor(context = it.context, code = ColorCodes.LEAD2)
            }

            it.setTextColor(textColor)

            // Builds the label's outlined pill: an 8 dp corner radius and a 1 dp stroke in the
            // type colour, filled with the same colour at alpha 25 of 255, which is about 10 %
            // opaque.
            val drawable = GradientDrawable()
            drawable.cornerRadius = 8.dp(it.context).toFloat()
            drawable.setStroke(
                1.dp(it.context),
                if (item.type == 2L) {
                    PaletteUtils.findColor(context = it.context, code = ColorCodes.ACCENT4)
                } else {
                    PaletteUtils.findColor(context = it.context, code = ColorCodes.LEAD2)
                }
            )
            drawable.color = null
            drawable.setColor(
                ColorUtils.setAlphaComponent(
                    if (item.type == 2L) {
                        PaletteUtils.findColor(context = it.context, code = ColorCodes.ACCENT4)
                    } else {
                        PaletteUtils.findColor(context = it.context, code = ColorCodes.LEAD2)
                    },
                    25
                )
            )
            it.background = drawable
        }
        // In a clinic visit the hint depends only on the status; the cases not listed fall back to
        // the "processed" key.
        if (item.type == 2L) {
            //clinic
            tvConsultationFailedHint?.let {
                val statusText = when (item.status) {
                    ConsultationStatus.NEW, ConsultationStatus.WAITING -> {
                        translationInteractor.findTranslationInCache("consultation.type.clinic.description.plan")
                    }
                    ConsultationStatus.CONNECTED -> {
                        translationInteractor.findTranslationInCache("consultation.type.clinic.description.started")
                    }
                    ConsultationStatus.ENDED -> {
                        translationInteractor.findTranslationInCache("consultation.type.clinic.description.ended")
                    }
                    ConsultationStatus.CANCELED -> {
                        translationInteractor.findTranslationInCache("consultation.type.clinic.description.canceled")
                    }
                    ConsultationStatus.FILLED -> {
                        translationInteractor.findTranslationInCache("consultation.type.clinic.description.filled")
                    }
                    ConsultationStatus.COMPLETED_UNSUCCESSFULLY -> {
                        translationInteractor.findTranslationInCache("consultation.type.clinic.description.completed.unsuccessfully")
                    }
                    else -> {
                        translationInteractor.findTranslationInCache("consultation.type.online.description.processed")
                    }
                }

                it.text = statusText
            }
        } else {
            //online
            tvConsultationFailedHint?.let {
                // Online payment is checked before the status, so an unpaid consultation always
                // shows the need-to-pay hint. For example, isPayed false with status ENDED still
                // shows need.pay.
                it.text = when {
                    item.isPayed.not() -> {
                        translationInteractor.findTranslationInCache("consultation.type.online.description.need.pay")
                    }
                    else -> {
                        // Paid online consultations pick a hint per status, including the four BMM
                        // statuses; any other status falls back to the "processed" key.
                        when (item.status) {
                            ConsultationStatus.NEW -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.plan")
                            }
                            ConsultationStatus.WAITING -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.started")
                            }
                            ConsultationStatus.CONNECTED -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.connected")
                            }
                            ConsultationStatus.ENDED -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.ended")
                            }
                            ConsultationStatus.CANCELED -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.canceled")
                            }
                            ConsultationStatus.FILLED -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.filled")
                            }
                            ConsultationStatus.COMPLETED_UNSUCCESSFULLY -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.completed.unsuccessfully")
                            }

                            ConsultationStatus.BMM_CREATE -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.create")
                            }
                            ConsultationStatus.BMM_OPEN -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.open")
                            }
                            ConsultationStatus.BMM_CLOSE -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.close")
                            }
                            ConsultationStatus.BMM_CANCELED -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.bmm.canceled")
                            }
                            else -> {
                                translationInteractor.findTranslationInCache("consultation.type.online.description.processed")
                            }
                        }
                    }
                }
            }
        }

        // The repeat-order button shows only when canRepeatOrder is true, whatever the type.
        bCreateOrder?.goneIf(item.canRepeatOrder.not())

        // isDuty is checked first, so a duty consultation of type 2 uses the duty policy and not
        // the offline one.
        when {
            item.isDuty -> {
                setDutyViewPolicy(item)
            }
            item.type == 2L -> {
                setOfflineViewPolicy(item)
            }
            else -> {
                setOnlineViewPolicy(item)
            }
        }
    }

    /**
     * In a duty consultation, cancel is never offered. Open chat shows for NEW, WAITING, CONNECTED
     * and the listed BMM statuses, and chat history shows for FILLED and ENDED. Any other status,
     * such as CANCELED, hides both chat buttons.
     */
    private fun setDutyViewPolicy(item: ConsultationPresModel) {
        bCancelConsultation?.gone()

        when (item.status) {
            ConsultationStatus.NEW -> {
                bOpenChat?.visible()
                bShowChat?.gone()
            }
            ConsultationStatus.WAITING -> {
                bOpenChat?.visible()
                bShowChat?.gone()
            }
            ConsultationStatus.CONNECTED -> {
                bOpenChat?.visible()
                bShowChat?.gone()
            }
            ConsultationStatus.FILLED -> {
                bOpenChat?.gone()
                bShowChat?.visible()
            }
            ConsultationStatus.ENDED -> {
                bOpenChat?.gone()
                bShowChat?.visible()
            }
            ConsultationStatus.BMM_OPEN, ConsultationStatus.BMM_CREATE,
            ConsultationStatus.BMM_CLOSE, ConsultationStatus.BMM_CREATE -> {
                bOpenChat?.visible()
                bCancelConsultation?.gone()
                bShowChat?.gone()
            }
            else -> {
                bOpenChat?.gone()
                bShowChat?.gone()
            }
        }
    }

    /**
     * Online consultations can be cancelled only in status NEW, and only when canNotClosed is
     * false. For example, NEW with canNotClosed true shows open chat but no cancel button.
     */
    private fun setOnlineViewPolicy(item: ConsultationPresModel) {
        when (item.status) {
            ConsultationStatus.NEW -> {
                bOpenChat?.visible()
                if (item.canNotClosed) bCancelConsultation?.gone() else bCancelConsultation?.visible()

                bShowChat?.gone()
            }
            // Once the consultation is waiting or connected, only the open-chat button remains.
            ConsultationStatus.WAITING -> {
                bOpenChat?.visible()
                bCancelConsultation?.gone()
                bShowChat?.gone()
            }
            ConsultationStatus.CONNECTED -> {
                bOpenChat?.visible()
                bCancelConsultation?.gone()
                bShowChat?.gone()
            }
            // A finished consultation only offers the chat history.
            ConsultationStatus.FILLED -> {
                bOpenChat?.gone()
                bCancelConsultation?.gone()
                bShowChat?.visible()
            }
            ConsultationStatus.ENDED -> {
                bOpenChat?.gone()
                bCancelConsultation?.gone()
                bShowChat?.visible()
            }
            ConsultationStatus.BMM_OPEN, ConsultationStatus.BMM_CREATE,
            ConsultationStatus.BMM_CLOSE, ConsultationStatus.BMM_CREATE -> {
                bOpenChat?.visible()
                bCancelConsultation?.gone()
                bShowChat?.gone()
            }
            else -> {
                bOpenChat?.gone()
                bCancelConsultation?.gone()
                bShowChat?.gone()
            }
        }
    }

    /**
     * A clinic visit never shows either chat button. Cancel is offered only while the status is
     * NEW, WAITING or CONNECTED.
     */
    private fun setOfflineViewPolicy(item: ConsultationPresModel) {
        bOpenChat?.gone()
        bShowChat?.gone()

        when (item.status) {
            ConsultationStatus.NEW -> {
                bCancelConsultation?.visible()
            }
            ConsultationStatus.WAITING -> {
                bCancelConsultation?.visible()
            }
            ConsultationStatus.CONNECTED -> {
                bCancelConsultation?.visible()
            }
            ConsultationStatus.ENDED -> {
                bCancelConsultation?.gone()
            }
            ConsultationStatus.FILLED -> {
                bCancelConsultation?.gone()
            }
            else -> {
                bCancelConsultation?.gone()
            }
        }
    }

    /**
     * Hides the content and the like button and shows the loader. The refresh view is not hidden
     * here; only showError(false) does that.
     */
    private fun showLoader() {
        goneAndShowAnimation(
            goneViews = listOf(svContent, bLike),
            visibleViews = listOf(pbLoadConsultation)
        )
    }

    /**
     * Called for each likeStatus value; it recolours the heart with the same ACCENT4 and COAL2
     * rule used in showConsultation, and with no context the tint is null.
     */
    internal fun refreshLikeStatusView(liked: Boolean) {
        bLike?.let {
            val color = if (liked) {
                it.context?.let { it1 ->
                    PaletteUtils.findColor(context = it1, code = ColorCodes.ACCENT4)
                }
            } else {
                it.context?.let { it1 ->
                    PaletteUtils.findColor(context = it1, code = ColorCodes.COAL2)
                }
            }
            it.setTintColor(color)
        }
    }

    /**
     * Switches the main navigation to the SIGN_UP menu, closes screens back to MainScreen and only
     * then shows the cancellation reasons popup for this consultationId, so the popup opens on top
     * of the main screen.
     */
    private fun showSelectAppointmentScreen() {
        mainScreenNavigateManager.openMenu(Menu.SIGN_UP, true)
        screensManager.closeUntil(MainScreen::class.java)
        screensManager.showScreen(CancellationReasonsPopup.newInstance(consultationId))
    }

    /**
     * Opens the chat with null as the second argument and the ChatScreen class name as the third.
     */
    private fun showChatScreen(chatId: Long, consultationId: Long, secondOpinion: Boolean) {
        screensManager.showScreen(
            ChatScreen.newInstance(chatId, consultationId, secondOpinion),
            null,
            ChatScreen::class.java.name
        )
    }

    /**
     * When the document screen reports its next action, this consultation is reloaded, so changes
     * made there show up here.
     */
    private fun showDocumentScreen(
        documentId: String, consultationId: Long, chatId: Long
    ) {
        val screen = ConsultationDocumentScreen.newInstance(
            documentId, consultationId, chatId
        )
        screen.setOnNextClickedAction {
            viewModel.loadConsultation()
        }
        screensManager.showScreen(screen)
    }

    /**
     * Opens time selection for the given doctor, specialization and appointment type.
     */
    private fun showAppointmentTimeScreen(
        doctorId: Long, specializationId: Long, appointmentTypeId: Long
    ) {
        screensManager.showScreen(
            SelectAppointmentTimeScreen.newInstance(
                doctorId, specializationId, appointmentTypeId
            )
        )
    }

    /**
     * Opens the bank card selection screen with no arguments.
     */
    private fun showBankCardScreen() {
        screensManager.showScreen(SelectBankCardScreen())
    }

    /**
     * Opens the doctor's profile, wrapping both ids in DoctorScreenData.
     */
    private fun showDoctorScreen(
        doctorId: Long,
        specializationId: Long
    ) {
        screensManager.showScreen(
            DoctorScreen.newInstance(
                DoctorScreenData(
                    doctorId = doctorId,
                    specializationId = specializationId
                )
            )
        )
    }
}
