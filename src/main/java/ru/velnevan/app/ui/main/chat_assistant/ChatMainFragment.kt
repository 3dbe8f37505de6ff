/*
 * Chat screen that connects the layout to ChatAssistantViewModel: user actions (send, attach,
 * typing, closing the quoted answer, retry) go to the view model, and its streams come back as UI
 * changes. screenState switches between loading, error and content. screenEvent opens other
 * screens through screensManager. Separate streams toggle the input controls, show or hide the
 * quoted answer block and copy text to the clipboard. View references are nullable fields filled
 * in initView, so every later use goes through safe calls and does nothing for a view the layout
 * lacks.
 */
package ru.velnevan.app.ui.main.chat_assistant

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.dialogs.items_popup.ItemsPopup
import ru.velnevan.app.ui.pick_my_files.PickMyFilesScreen
import ru.velnevan.app.ui.review_assistant.ReviewAssistantPopup
import ru.velnevan.app.ui.select_bank_card.SelectBankCardScreen
import ru.velnevan.app.ui.watch_image.WatchImageScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.visible
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.chat.TextInputChatDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.chat.AnswerMessage
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup

class ChatMainFragment : MvvmScreen<ChatAssistantViewModel>(R.layout.f_chat) {

    companion object {
        /**
         * Each attach-menu entry carries one of these codes, and onItemSelected compares the
         * tapped entry's code against them to choose the view model call; only their equality
         * matters.
         */
        private const val ATTACH_MENU_ITEM_FILE = "ATTACH_MENU_ITEM_FILE"
        private const val ATTACH_MENU_ITEM_GALLERY = "ATTACH_MENU_ITEM_GALLERY"
        private const val ATTACH_MENU_ITEM_CAMERA = "ATTACH_MENU_ITEM_CAMERA"
        private const val ATTACH_MENU_ITEM_CANCEL = "ATTACH_MENU_ITEM_CANCEL"
        private const val ATTACH_MENU_ITEM_MY_FILES = "ATTACH_MENU_MY_FILES"
    }

    /**
     * Used only in createAttachMenu, for the entry titles and text colors.
     */
    private val palettesInteractor by inject<MobilePalettesInteractor>()

    private val translationInteractor by inject<TranslationInteractor>()

    override val viewModel: ChatAssistantViewModel by viewModel()

    /**
     * These stay null until initView runs, and every access is a safe call.
     */
    private var rvChatHistory: ListWidget? = null

    private var vgInputControlsWrapper: TextInputChatDrView? = null

    private var vRefresh: RefreshView? = null

    private var vgControlsContainer: LinearLayout? = null

    private var vgAnswer: LinearLayout? = null

    private var tvAnswerName: TranslatableTextDrView? = null

    private var tvAnswerText: TranslatableTextDrView? = null

    private var ivCloseAnswer: ImageView? = null

    override fun initView(view: View) {
        // toChat() runs only when the list view is found in the layout.
        rvChatHistory = view.findViewById<ListWidget>(R.id.rvChatHistory)
            ?.also { it.toChat() }

        vgInputControlsWrapper = view.findViewById(R.id.vgInputControlsWrapper)
        vRefresh = view.findViewById(R.id.vRefresh)
        vgControlsContainer = view.findViewById(R.id.vgControlsContainer)
        vgAnswer = view.findViewById(R.id.vgAnswer)
        tvAnswerName = view.findViewById(R.id.tvAnswerName)
        tvAnswerText = view.findViewById(R.id.tvAnswerText)
        ivCloseAnswer = view.findViewById(R.id.ivCloseAnswer)

        // Retry swaps the refresh view back to the list before asking for a reload; if the reload
        // fails, the Error state calls showError(true) again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadedChatData()
        }
        vgInputControlsWrapper?.apply {
            setOnSendClicked {
                // Whitespace-only text such as "   " fails isNotBlank, so nothing is sent and the
                // input is not cleared.
                if (it.isNotEmpty() && it.isNotBlank()) {
                    viewModel.sendMessage(it)
                    clearInput()
                }
            }
            setOnAttachClicked {
                // The menu is opened from the callback, so it appears only after
                // hideSoftwareKeyboard invokes it.
                hideSoftwareKeyboard {
                    showAttachFileMenu()
                }
            }
            setOnTextChanged {
                viewModel.onUserTyping(it)
            }
        }

        ivCloseAnswer?.setOnClickListener {
            viewModel.answerClear()
        }

        // Loading hides only the controls container and leaves the list in place. Content fills
        // the list but does not show the controls again; that comes from ScreenEvent.TextInput or
        // the showChatMessages stream.
        observe(viewModel.screenState) { rState ->
            when (rState) {
                is ScreenState.Loading -> {
                    showChatMessages(false)
                }
                is ScreenState.Error -> {
                    showError(true)
                }
                is ScreenState.Content -> {
                    refreshChatMessages(rState.items)
                }
            }
        }

        // One-off events mostly open other screens. SelectBankCard and PaymentService both lead to
        // SelectBankCardScreen with their orderId.
        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.TextInput -> showChatMessages(true)
                is ScreenEvent.WatchImage -> showImageScreen(it.imageUrl)
                is ScreenEvent.SelectBankCard -> showBankCard(it.orderId)
                is ScreenEvent.Files -> showMyFiles(it.chatId)
                is ScreenEvent.PaymentService -> showBankCard(it.orderId)
                is ScreenEvent.ReviewService -> showReviewPopup(it.orderId, it.doctorId)
            }
        }

        // The remaining streams are bound by function reference, so each emitted value is passed
        // straight to the matching method below.
        observe(viewModel.showChatMessages, ::showChatMessages)

        observe(viewModel.setAnswerInvisibility, ::setAnswerInvisibility)

        observe(viewModel.showAnswerMessage, ::showAnswerMessage)

        observe(viewModel.copyMessage, ::copyMessage)
    }

    // Swaps the chat history and the refresh view: on error the refresh view is shown
    private fun showError(value: Boolean) {
        // For showError(true), the list is [rvChatHistory] to hide and [vRefresh] to show, both
        // with 300 as the timing arguments; showError(false) reverses the two lists.
        val listGones = listOf(if (value) rvChatHistory else vRefresh)
        val listVisibles = listOf(if (value) vRefresh else rvChatHistory)
        goneAndShowAnimation(listGones, listVisibles, 300, 300)
    }

    private fun showReviewPopup(
        orderId: Long,
        doctorId: String
    ) {
        screensManager.showScreen(ReviewAssistantPopup.newInstance(orderId, doctorId))
    }

    private fun refreshChatMessages(messages: List<WidgetItem>) {
        rvChatHistory?.setDataHideProgressForChat(messages)
    }

    private fun showChatMessages(value: Boolean) {
        // Only vgControlsContainer is affected. With true it goes into the show list and nothing
        // is hidden; with false it is hidden. No timing arguments are passed, unlike showError.
        val hideList: List<View?> = if (value) emptyList() else listOf(vgControlsContainer)
        val showList: List<View?> = if (value) listOf(vgControlsContainer) else emptyList()
        goneAndShowAnimation(hideList, showList)
    }

    private fun showAttachFileMenu() {
        screensManager.showScreen(createAttachMenu())
    }

    private fun createAttachMenu(): ItemsPopup {
        // Two groups: the four attach sources, the last one flagged isLast, then a separate group
        // holding only the cancel entry.
        return ItemsPopup().apply {
            setItems(
                listOf(
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ATTACH_MENU_ITEM_MY_FILES,
                                title = translationInteractor.findTranslationInCache("photo.from.local.files"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                            ),
                            DialogItemPresModel(
                                code = ATTACH_MENU_ITEM_CAMERA,
                                title = translationInteractor.findTranslationInCache("photo.from.camera"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                            ),
                            DialogItemPresModel(
                                code = ATTACH_MENU_ITEM_GALLERY,
                                title = translationInteractor.findTranslationInCache("photo.from.galery"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6)
                            ),
                            DialogItemPresModel(
                                code = ATTACH_MENU_ITEM_FILE,
                                title = translationInteractor.findTranslationInCache("photo.from.file"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR6),
                                isLast = true
                            )
                        )
                    ),
                    DialogItemsGroup(
                        listOf(
                            DialogItemPresModel(
                                code = ATTACH_MENU_ITEM_CANCEL,
                                title = translationInteractor.findTranslationInCache("photo.back.button"),
                                textColor = palettesInteractor.findColor(ColorCodes.POLLAR5),
                                isLast = true
                            )
                        )
                    )
                )
            )
            // The codes are distinct, so at most one branch runs. ATTACH_MENU_ITEM_CANCEL has no
            // branch, so choosing it makes no view model call.
            onItemSelected = {
                if (it.code == ATTACH_MENU_ITEM_MY_FILES) {
                    viewModel.showFiles()
                }
                if (it.code == ATTACH_MENU_ITEM_CAMERA) {
                    viewModel.setItemCamera()
                }
                if (it.code == ATTACH_MENU_ITEM_GALLERY) {
                    viewModel.setItemGallery()
                }
                if (it.code == ATTACH_MENU_ITEM_FILE) {
                    viewModel.setItemFile()
                }
            }
        }
    }

    private fun showImageScreen(imageUrl: String) {
        screensManager.showScreen(WatchImageScreen.newInstance(imageUrl))
    }

    /**
     * orderId may be null and is passed on unchanged.
     */
    private fun showBankCard(orderId: String?) {
        screensManager.showScreen(
            SelectBankCardScreen.newInstance(
                orderId = orderId
            )
        )
    }

    private fun showMyFiles(chatId: Long) {
        screensManager.showScreen(PickMyFilesScreen.newInstance(chatId))
    }

    private fun showAnswerMessage(answer: AnswerMessage?) {
        // A null answer passes null to both texts, and the block is still made visible.
        tvAnswerName?.setText(answer?.name)
        tvAnswerText?.setText(answer?.text)
        vgAnswer?.visible()
    }

    /**
     * goneIf hides the answer block when isAnswerHidden is true.
     */
    private fun setAnswerInvisibility(isAnswerHidden: Boolean) {
        vgAnswer?.goneIf(isAnswerHidden)
    }

    private fun copyMessage(textToCopy: String) {
        val clipboard: ClipboardManager?
        clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // "Answer" is the clip's label; the copied content is textToCopy.
        val clip = ClipData.newPlainText("Answer", textToCopy)
        clipboard?.setPrimaryClip(clip)
    }
}
