/*
 * Shows a started consultation in a bottom sheet: the doctor, the appointment time, a consent
 * toggle, and a button that opens the chat. The order id travels from newInstance through the
 * arguments Bundle into the Koin-built view model. initView binds the views, routes clicks to the
 * view model, and observes four streams. screenState switches between the loader and the content,
 * screenEvent drives navigation, and two boolean streams enable the confirm button and swap the
 * consent icon. Whenever the loader and the order info trade places, an animation runs and then
 * the sheet's peek height is recalculated.
 */
package ru.velnevan.app.ui.consultation_started

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.documents.details.DocumentDetailsScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.LoaderDrView

internal class ConsultationStartedPopup : MvvmBottomSheetFragment<ConsultationStartedViewModel>() {

    companion object {
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"

        /**
         * A fresh fragment has no arguments yet, so the bundle with the id is always attached
         * here.
         */
        fun newInstance(orderId: Long): ConsultationStartedPopup {
            return ConsultationStartedPopup().apply {
                // Only a freshly created bundle receives the order id
                arguments = arguments ?: Bundle().apply { putLong(ARG_ORDER_ID, orderId) }
            }
        }
    }

    /**
     * Lazy, so the Bundle is only read when the view model is first requested. This is null only
     * if the arguments are missing, and Bundle.getLong yields 0 if the key is absent.
     */
    private val orderId by lazy { getArguments()?.getLong(ARG_ORDER_ID) }
    /**
     * Koin builds the view model with the order id as its constructor parameter, which forces the
     * lazy orderId above.
     */
    override val viewModel: ConsultationStartedViewModel by viewModel { parametersOf(orderId) }

    /**
     * View references stay null until initView assigns them, so every access below goes through a
     * safe call.
     */
    private var bConfirm: TextView? = null
    private var tvConfirm: TextView? = null
    private var vgAvatarWrapper: ViewGroup? = null
    private var ivAvatarPlaceholder: ImageView? = null
    private var ivAvatar: ImageView? = null
    private var bAccept: ImageView? = null
    private var tvName: TextView? = null
    private var tvAppointmentDuration: TextView? = null
    private var lvConfirm: LinearLayout? = null
    private var vgOrderInfoContainer: ViewGroup? = null
    private var lvDoctor: LinearLayout? = null
    private var pbLoader: LoaderDrView? = null

    override val contentLayoutId: Int = R.layout.p_consultation_started

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bConfirm = view.findViewById(R.id.bConfirm)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        lvDoctor = view.findViewById(R.id.lvDoctor)
        vgAvatarWrapper = view.findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = view.findViewById(R.id.ivAvatarPlaceholder)
        ivAvatar = view.findViewById(R.id.ivAvatar)
        bAccept = view.findViewById(R.id.bAccept)
        tvName = view.findViewById(R.id.tvName)
        tvAppointmentDuration = view.findViewById(R.id.tvAppointmentDuration)
        lvConfirm = view.findViewById(R.id.lvConfirm)
        vgOrderInfoContainer = view.findViewById(R.id.vgOrderInfoContainer)
        pbLoader = view.findViewById(R.id.pbLoader)

        // The confirm button leads to the chat, the consent text leads to the agreements, and the
        // doctor row is made non-clickable.
        bConfirm?.setOnClickListener { viewModel.openChat() }
        tvConfirm?.setOnClickListener { viewModel.showAgreements() }
        lvDoctor?.isClickable = false

        with(viewModel) {
            observe(screenState) { s ->
                when (s) {
                    is ScreenState.Loading -> setLoaderVisibility(true)
                    is ScreenState.Content -> showConsultation(s.item)
                }
            }
            observe(screenEvent) { e ->
                when (e) {
                    is ScreenEvent.DocumentDetails -> showDocumentDetailsScreen(e.id, e.title)
                    is ScreenEvent.Chat -> showChatScreen(e.chatId, e.consultationId)
                }
            }
            // These two streams carry plain booleans and forward them to the enable and icon
            // handlers below.
            observe(showAcceptConfirm, this@ConsultationStartedPopup::showAcceptConfirm)
            observe(toggleAcceptAgreements, this@ConsultationStartedPopup::toggleAcceptAgreements)
        }
    }

    /**
     * Theme colours are read through PaletteUtils. If the fragment has no context, the avatar
     * circle gets no fill and the placeholder tint receives null.
     */
    override fun applyTheme() {
        bConfirm?.let { it.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2) }
        vgAvatarWrapper?.apply {
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                this@ConsultationStartedPopup.context?.let { setColor(PaletteUtils.findColor(it, ColorCodes.LEAD1)) }
            }

            this.background = drawable
        }
        ivAvatarPlaceholder?.apply {
            this.setTintColor(this@ConsultationStartedPopup.context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) })
        }
    }

    /**
     * Renders the mapped model and then swaps the loader out for the order info.
     */
    private fun showConsultation(model: ConsultationPresModel) {
        // Before consent, scrolling is locked and the sheet may be closed. After consent,
        // scrolling is unlocked and closing is locked.
        lockScroll(lock = !model.userIdsAccepted)
        lockScreenClose(lock = model.userIdsAccepted)

        // The old image is cleared first, so a model without an avatar (the mapper nulls it for a
        // fake doctor) shows no stale photo. Otherwise the image is loaded at 48 dp with a
        // circular crop.
        ivAvatar?.apply {
            this.setImageDrawable(null)
            if (model.doctor.avatar != null) {
                Glide.with(this.context)
                    .load(model.doctor.avatar)
                    .override(dp(48, context))
                    .circleCrop()
                    .into(this)
            }
        }
        // Each tap only ever sends true, so this handler cannot withdraw consent.
        bAccept?.setOnClickListener {
            viewModel.changeConsent(true)
        }
        tvName?.text = model.doctor.specializationAndName
        tvAppointmentDuration?.text = model.consultationTime
        // The consent block disappears once consent is recorded.
        lvConfirm?.goneIf(model.userIdsAccepted)

        setLoaderVisibility(false)
    }

    private fun showAcceptConfirm(isConfirm: Boolean) {
        bConfirm?.isEnabled = isConfirm
    }

    private fun toggleAcceptAgreements(isConfirm: Boolean) {
        if (isConfirm)
            bAccept?.setImageResource(ru.velnevan.base.R.drawable.ic_success_3c3c3c)
        else
            bAccept?.setImageResource(ru.velnevan.base.R.drawable.oval_stroke_2_3c3c3c)
    }

    /**
     * With visible = true, the order info fades out and the loader fades in; false does the
     * reverse. Both phases take 150 ms. The peek height is refreshed afterwards because the
     * visible content height has changed.
     */
    private fun setLoaderVisibility(visible: Boolean, animationComplete: () -> Unit = {}) {
        goneAndShowAnimation(
            if (visible) listOf(vgOrderInfoContainer) else listOf(pbLoader),
            if (visible) listOf(pbLoader) else listOf(vgOrderInfoContainer),
            150L,
            150L
        ) {
            refreshPeekHeight()
            animationComplete()
        }
    }

    /**
     * The document screen opens on top, and this popup stays in the stack.
     */
    private fun showDocumentDetailsScreen(documentId: String, documentTitle: String) {
        screensManager.showScreen(
            DocumentDetailsScreen.newInstance(
                documentId = documentId,
                documentTitle = documentTitle
            )
        )
    }

    private fun showChatScreen(chatId: Long, consultationId: Long) {
        // Closes screens down to and including this popup before the chat opens, so going back
        // from the chat skips the sheet.
        screensManager.closeUntil(ConsultationStartedPopup::class.java, inclusive = true)
        screensManager.showScreen(
            ChatScreen.newInstance(chatId, consultationId),
            tag = ChatScreen::class.java.name
        )
    }
}
