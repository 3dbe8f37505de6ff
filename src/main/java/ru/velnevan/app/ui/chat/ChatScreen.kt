/*
 * A chat screen that binds the s_chat layout, sends user actions such as send, attach, typing,
 * retry and closing a reply to ChatViewModel, and draws whatever state and events the view model
 * publishes. The view model is created from the chat id, consultation id and second-opinion flag,
 * which newInstance writes into the arguments Bundle and the lazy fields read back. initView first
 * finds every view, then sets listeners, then subscribes to the view model streams, so each
 * observer callback finds its views already bound. Every view field is nullable and used through
 * ?., so a missing id only skips that update. Navigation to the image viewer, attach popup,
 * cancellation reasons, card selection and file picker goes through screensManager, and analytics
 * events mark entering, leaving and opening info.
 */
package ru.velnevan.app.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.cancellation_reasons.CancellationReasonsPopup
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.pick_my_files.PickMyFilesScreen
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.app.ui.watch_image.WatchImageScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.chat.TextInputChatDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.chat.AnswerMessage
import ru.velnevan.widgets.chat.ChatStatus
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class ChatScreen : MvvmScreen<ChatViewModel>(R.layout.s_chat) {

    private val themeRepository: MobilePalettesInteractor by inject()
    private val translationsRepository: TranslationInteractor by inject()

    private val mainScreenContentService by inject<MainScreenNavigateManager>()

    /**
     * Null only when the fragment has no arguments; when the Bundle exists but lacks the key,
     * Bundle.getLong returns 0.
     */
    private val consultationId by lazy { arguments?.getLong(ARG_CONSULTATION_ID) }
    private val chatId by lazy { arguments?.getLong(ARG_CHAT_ID) }
    /**
     * Bundle.getBoolean returns false for a missing key, so a null secondOpinion passed to
     * newInstance ends up as false here too.
     */
    private val secondOpinion by lazy { arguments?.getBoolean(ARG_SECOND_OPINION) ?: false }

    private var bBack: ImageView? = null
    private var bMore: ImageView? = null
    private var rvChatHistory: ListWidget? = null
    private var tvTitle: TextView? = null
    private var vgInputControlsContainer: ViewGroup? = null
    private var vWriting: View? = null
    private var tvOpponentStatus: TextView? = null
    private var vgInputControlsWrapper: TextInputChatDrView? = null
    private var pbLoadControls: LoaderDrView? = null
    private var tvEndingMark: TextView? = null
    private var bInfo: ImageView? = null
    private var vInfo: ViewGroup? = null
    private var lvInfo: LinearLayout? = null
    private var tvTitleInfo: TranslatableTextDrView? = null
    private var ivClose: DrImageView? = null
    private var ivCheck: DrImageView? = null
    private var vContentInfoChoice: LinearLayout? = null
    private var lwChoiceCommunications: ListWidget? = null
    private var vRefresh: RefreshView? = null
    private var vgAnswer: LinearLayout? = null
    private var tvAnswerName: TranslatableTextDrView? = null
    private var tvAnswerText: TranslatableTextDrView? = null
    private var ivCloseAnswer: ImageView? = null

    /**
     * The three values are passed by position, so their order must match the view model's Koin
     * definition. The lazy argument fields are read when the view model is first accessed, after
     * newInstance has set the arguments.
     */
    override val viewModel: ChatViewModel by viewModel {
        parametersOf(
            chatId,
            consultationId,
            secondOpinion
        )
    }

    /**
     * The view model's setMenuVisibility stream is observed further down and routes to this same
     * method, so those emissions have no visible effect.
     */
    override fun setMenuVisibility(visible: Boolean) {
        //ignore
    }

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bMore = view.findViewById(R.id.bMore)
        rvChatHistory = view.findViewById(R.id.rvChatHistory)
        tvTitle = view.findViewById(R.id.tvTitle)
        vgInputControlsContainer = view.findViewById(R.id.vgInputControlsContainer)
        vWriting = view.findViewById(R.id.vWriting)
        tvOpponentStatus = view.findViewById(R.id.tvOpponentStatus)
        vgInputControlsWrapper = view.findViewById(R.id.vgInputControlsWrapper)
        pbLoadControls = view.findViewById(R.id.pbLoadControls)
        tvEndingMark = view.findViewById(R.id.tvEndingMark)
        bInfo = view.findViewById(R.id.bInfo)
        vInfo = view.findViewById(R.id.vInfo)
        lvInfo = view.findViewById(R.id.lvInfo)
        tvTitleInfo = view.findViewById(R.id.tvTitleInfo)
        ivClose = view.findViewById(R.id.ivClose)
        ivCheck = view.findViewById(R.id.ivCheck)
        vContentInfoChoice = view.findViewById(R.id.vContentInfoChoice)
        lwChoiceCommunications = view.findViewById(R.id.lwChoiceCommunications)
        vRefresh = view.findViewById(R.id.vRefresh)
        vgAnswer = view.findViewById(R.id.vgAnswer)
        tvAnswerName = view.findViewById(R.id.tvAnswerName)
        tvAnswerText = view.findViewById(R.id.tvAnswerText)
        ivCloseAnswer = view.findViewById(R.id.ivCloseAnswer)

        // ivClose hides the same lvInfo panel that changeTitleInfo shows when its flag is true.
        ivClose?.setOnClickListener {
            lvInfo?.gone()
        }

        bBack?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CHAT.value,
                MetricType.KEY_EXIT.value, "-"
            )
            // With inclusive = true, this chat screen is removed together with anything stacked
            // above it.
            screensManager.closeUntil(ChatScreen::class.java, inclusive = true)
        }

        // Both lists are set up before any observer can deliver items to them.
        lwChoiceCommunications?.toHorizontalCard()
        rvChatHistory?.toChat()

        vgInputControlsWrapper?.let { inputControls ->
            inputControls.setOnSendClicked {
                // The result of this check is not used; the text is sent as is.
                it.isNotEmpty() && it.isNotBlank()
                // The text is handed to the view model before clearInput runs, so clearing the
                // field cannot affect the message sent.
                viewModel.sendMessage(it)
                inputControls.clearInput()
            }

            inputControls.setOnAttachClicked {
                // The popup is opened from the callback, only after the keyboard has been hidden.
                hideSoftwareKeyboard {
                    showAttachFileMenu()
                }
            }

            inputControls.setOnTextChanged {
                // Every text change is forwarded, so the view model gets each edit and not just
                // the final text.
                viewModel.onUserTyping(it)
            }
        }

        vRefresh?.setOnItemClickedCallback {
            // Retry first swaps the refresh view back out for the chat list, then re-runs chat
            // loading; a new failure returns through the Error state and swaps them again.
            showError(false)
            viewModel.initChat()
        }

        ivCloseAnswer?.setOnClickListener {
            viewModel.answerClear()
        }

        with(viewModel) {
            // Loading puts the list into its progress state, Content replaces all messages with
            // the given list, and Error swaps the list for the refresh view.
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> refreshChatMessages(state.items)
                    is ScreenState.Error -> showError(true)
                }
            }

            // One-shot navigation events; each branch maps to one screen change below.
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.WatchImage -> showWatchImageScreen(event.imageUrl)
                    is ScreenEvent.CloseScreen -> closeScreen()
                    is ScreenEvent.ConsultationCancel -> showSelectAppointmentScreen()
                    is ScreenEvent.PaymentService -> showBankCard(event.orderId)
                }
            }
            observe(refreshToolbarTitle, ::refreshToolbarTitle)
            observe(refreshOpponentStatusView, ::refreshOpponentStatusView)
            observe(setLoadInputsLoaderVisibility, ::setLoadInputsLoaderVisibility)
            observe(setMenuVisibility, ::setMenuVisibility)
            observe(setEndingMark, ::setEndingMark)
            observe(setInputControlsVisibility, ::setInputControlsVisibility)
            observe(showInputControls, ::showInputControls)
            observe(choiceCommunications, ::choiceCommunications)
            observe(changeCommunications, ::changeCommunications)
            observe(changeTitleInfo, ::changeTitleInfo)
            observe(showChoiceCommunicationsInfo, ::showChoiceCommunicationsInfo)
            observe(setAnswerInvisibility, ::setAnswerInvisibility)
            observe(showAnswerMessage, ::showAnswerMessage)
            observe(copyMessage, ::copyMessage)
        }
        // Opens the full-screen info overlay (vInfo); tapping the overlay itself hides it again.
        bInfo?.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.SCREEN_CHAT.value,
                MetricType.KEY_CHAT_DUTY_BUTTON_INFO.value, "-"
            )
            setVisibleInfo(true)
        }
        vInfo?.setOnClickListener {
            setVisibleInfo(false)
        }

        // Runs on each initView call, so recreating the view logs another enter event.
        AnalyticalService.trackEvent(MetricType.SCREEN_CHAT.value, MetricType.KEY_ENTER.value, "-")
    }

    fun copyMessage(text: String) {
        // The clipboard comes from the hosting activity; if the fragment is detached, activity is
        // null and nothing is copied.
        val clip = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clip?.setPrimaryClip(ClipData.newPlainText("Answer", text))
    }

    /**
     * Fills the reply preview and always makes it visible, even for a null answer, whose name and
     * text are set to null.
     */
    fun showAnswerMessage(answer: AnswerMessage?) {
        tvAnswerName?.setText(answer?.name)
        tvAnswerText?.setText(answer?.text)
        vgAnswer?.visible()
    }

    fun setAnswerInvisibility(value: Boolean) {
        // true hides the reply panel and false shows it; ivCloseAnswer leaves the hiding to the
        // view model through answerClear.
        vgAnswer?.goneIf(value)
    }


    /**
     * true fades out the chat list and fades in the refresh view, and false does the reverse, each
     * over 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(
                if (value) rvChatHistory
                else vRefresh
            ),
            listOf(
                if (value) vRefresh
                else rvChatHistory
            ),
            300, 300
        )
    }


    /**
     * The first value of the pair is the title and the second decides the mode. For ("Done",
     * true), ivClose is hidden, ivCheck is shown and lvInfo is shown. For ("Title", false),
     * ivClose is shown, ivCheck is hidden and lvInfo is hidden.
     */
    fun changeTitleInfo(item: Pair<String, Boolean>) {
        ivClose?.goneIf(item.second)
        ivCheck?.goneIf(!item.second)
        tvTitleInfo?.setText(item.first)
        lvInfo?.goneIf(!item.second)
    }

    fun showChoiceCommunicationsInfo(value: Boolean) {
        vContentInfoChoice?.goneIf(!value)
    }

    fun choiceCommunications(items: List<WidgetItem>) {
        // Sets the full choice list and hides its progress; changeCommunications below updates
        // items in the list it already has.
        lwChoiceCommunications?.setDataHideProgress(items)
    }

    fun changeCommunications(items: List<WidgetItem>) {
        lwChoiceCommunications?.updateItems(items)
    }

    private fun setVisibleInfo(value: Boolean) {
        vInfo?.goneIf(!value)
    }

    fun refreshToolbarTitle(text: String) {
        tvTitle?.text = text
    }

    private fun refreshChatMessages(messages: List<WidgetItem>) {
        // Replaces the whole message list with the given items and ends the progress state set by
        // handleScreenStateLoading.
        rvChatHistory?.setDataHideProgressForChat(messages)
    }

    private fun handleScreenStateLoading() {
        rvChatHistory?.setProgressAndItems(true)
    }

    /**
     * true hides nothing and animates the container in, and false animates it out; the helper's
     * default durations apply.
     */
    fun showInputControls(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf() else listOf(vgInputControlsContainer),
            if (value) listOf(vgInputControlsContainer) else listOf()
        )
    }

    /**
     * The writing indicator follows model.writing. The status text gets its first character
     * uppercased, so "online" becomes "Online". While the opponent is writing the colour is always
     * LEAD2; otherwise it is model.color, or COLOR2 when that is null.
     */
    fun refreshOpponentStatusView(model: ChatStatus) {
        vWriting?.goneIf(!model.writing)
        tvOpponentStatus?.let {
            it.text = model.text?.replaceFirstChar { text -> text.uppercase() }
            if (model.writing) {
                it.setTextColor(PaletteUtils.findColor(it.context, ColorCodes.LEAD2))
            } else {
                model.color?.let { c ->
                    it.setTextColor(c)
                } ?: it.setTextColor(PaletteUtils.findColor(it.context, ColorCodes.COLOR2))
            }
        }
    }

    /**
     * true swaps the input controls for the loader and false swaps them back, each transition
     * taking 150 ms.
     */
    fun setLoadInputsLoaderVisibility(visible: Boolean) {
        goneAndShowAnimation(
            listOf(
                if (visible) vgInputControlsWrapper else pbLoadControls
            ),
            listOf(
                if (visible) pbLoadControls else vgInputControlsWrapper
            ),
            goneDuration = 150,
            visibleDuration = 150
        )
    }

    fun setEndingMark(text: String) {
        // An empty string hides the mark; the text is still assigned, so a later non-empty value
        // both shows it and fills it.
        tvEndingMark?.goneIf(text.length == 0)
        tvEndingMark?.text = text
    }

    fun setInputControlsVisibility(visible: Boolean) {
        // Only the inner wrapper is hidden here, while showInputControls animates the outer
        // container, so both must be visible for the input to appear.
        vgInputControlsWrapper?.goneIf(!visible)
    }

    private fun showWatchImageScreen(url: String) {
        screensManager.showScreen(WatchImageScreen.newInstance(url))
    }

    private fun showAttachFileMenu() {
        screensManager.showScreen(createAttachMenu())
    }

    /**
     * The order matters: the main menu is switched to SIGN_UP first, then the stack is popped back
     * to MainScreen (which stays), and only then is the cancellation popup shown on top. The popup
     * is skipped when consultationId is null.
     */
    private fun showSelectAppointmentScreen() {
        mainScreenContentService.openMenu(Menu.SIGN_UP, true)
        screensManager.closeUntil(MainScreen::class.java)
        consultationId?.let {
            screensManager.showScreen(CancellationReasonsPopup.newInstance(it))
        }
    }

    companion object {
        private const val ARG_CHAT_ID = "ARG_CHAT_ID"
        private const val ARG_CONSULTATION_ID = "ARG_CONSULTATION_ID"
        private const val ARG_SECOND_OPINION = "ARG_SECOND_OPINION"
        private const val ATTACH_MENU_ITEM_CAMERA = "ATTACH_MENU_ITEM_CAMERA"
        private const val ATTACH_MENU_ITEM_CANCEL = "ATTACH_MENU_ITEM_CANCEL"
        private const val ATTACH_MENU_ITEM_FILE = "ATTACH_MENU_ITEM_FILE"
        private const val ATTACH_MENU_ITEM_GALLERY = "ATTACH_MENU_ITEM_GALLERY"
        private const val ATTACH_MENU_ITEM_MY_FILES = "ATTACH_MENU_MY_FILES"

        /**
         * A freshly constructed ChatScreen has no arguments, so the ?: branch builds a new Bundle
         * here. When secondOpinion is null, its key is left out and the screen reads false.
         */
        fun newInstance(chatId: Long, consultationId: Long, secondOpinion: Boolean? = null) =
            ChatScreen().apply {
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_CONSULTATION_ID, consultationId)
                    putLong(ARG_CHAT_ID, chatId)
                    if (secondOpinion != null) putBoolean(ARG_SECOND_OPINION, secondOpinion)
                }
            }
    }

    /**
     * Builds a two-group popup: four attach sources coloured POLLAR6, then a separate cancel group
     * coloured POLLAR5. isLast marks the final item of each group. Titles are looked up in the
     * translation cache when the menu is built, that is on each attach tap.
     */
    private fun createAttachMenu(): ItemsPopup {
        val popup = ItemsPopup()
        popup.setItems(
            itemsGroup = listOf(
                DialogItemsGroup(
                    listOf(
                        DialogItemPresModel(
                            code = ATTACH_MENU_ITEM_MY_FILES,
                            title = translationsRepository.findTranslationInCache("photo.from.local.files"),
                            textColor = themeRepository.findColor(ColorCodes.POLLAR6),
                        ),
                        DialogItemPresModel(
                            code = ATTACH_MENU_ITEM_CAMERA,
                            title = translationsRepository.findTranslationInCache("photo.from.camera"),
                            textColor = themeRepository.findColor(ColorCodes.POLLAR6),
                        ),
                        DialogItemPresModel(
                            code = ATTACH_MENU_ITEM_GALLERY,
                            title = translationsRepository.findTranslationInCache("photo.from.galery"),
                            textColor = themeRepository.findColor(ColorCodes.POLLAR6),
                        ),
                        DialogItemPresModel(
                            code = ATTACH_MENU_ITEM_FILE,
                            title = translationsRepository.findTranslationInCache("photo.from.file"),
                            textColor = themeRepository.findColor(ColorCodes.POLLAR6),
                            isLast = true
                        )
                    )
                ),
                DialogItemsGroup(
                    listOf(
                        DialogItemPresModel(
                            code = ATTACH_MENU_ITEM_CANCEL,
                            title = translationsRepository.findTranslationInCache("photo.back.button"),
                            textColor = themeRepository.findColor(ColorCodes.POLLAR5),
                            isLast = true
                        )
                    )
                )
            )
        )
        // The cancel code has no branch, so picking it runs nothing here. Camera, gallery and file
        // are handled by the view model, while my-files opens the picker screen, but only when
        // chatId is not null.
        popup.onItemSelected = {
            when (it.code) {
                ATTACH_MENU_ITEM_CAMERA -> viewModel.setItemCamera()
                ATTACH_MENU_ITEM_GALLERY -> viewModel.setItemGallery()
                ATTACH_MENU_ITEM_FILE -> viewModel.setItemFile()
                ATTACH_MENU_ITEM_MY_FILES -> chatId?.let { showMyFiles(it) }
            }
        }
        return popup
    }

    private fun closeScreen() {
        // Unlike the back button, this keeps MainScreen and removes every screen above it, this
        // chat included.
        screensManager.closeUntil(MainScreen::class.java)
    }

    private fun showBankCard(orderId: String) {
        // Opens card selection for the order id carried by the PaymentService event.
        screensManager.showScreen(SelectBankCardScreen.newInstance(orderId = orderId))
    }

    private fun showMyFiles(chatId: Long) {
        // Opens the picker for this chat's id, which the attach menu has already checked for null.
        screensManager.showScreen(PickMyFilesScreen.newInstance(chatId))
    }

}
