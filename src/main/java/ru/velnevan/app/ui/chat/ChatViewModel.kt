/*
 * Runs one consultation chat screen. It loads the consultation details, a chat token, the message
 * history and the communication options together, then connects the chat WebSocket. After that it
 * keeps an in-memory history list that local sends, server replies and incoming socket frames all
 * update. Each change to that list is mapped through chatMessagesToPresModelMapper and mapData
 * into widget items and posted as ScreenState.Content; the click callbacks on those items lead
 * back here for replies, copying, opening files, payment and cancellation. The opponent's online
 * or typing state lives in chatStatus, with lastKnownOnlineChatStatus as the fallback, and a
 * single Timer is shared by the typing indicator, the stop-typing notice and the communication
 * title banner.
 */
package ru.velnevan.app.ui.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.joda.time.LocalDateTime
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.android.services.CallService
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.base.R
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ChatMessage
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.data.api.network.models.MessageIncomingMessage
import ru.velnevan.data.api.network.models.SendingMessage
import ru.velnevan.data.api.network.models.ChatInfo
import ru.velnevan.data.api.network.models.ChatStatusIncomingMessage
import ru.velnevan.data.api.network.models.ServiceIncomingMessage
import ru.velnevan.data.api.network.models.StatusIncomingMessage
import ru.velnevan.data.api.network.models.TypingIncomingMessage
import ru.velnevan.data.api.network.models.WritingStatusMessage
import ru.velnevan.domain.interactor.chat.ChatInteractor
import ru.velnevan.domain.interactor.communication.CommunicationInteractor
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.domain.managers.files.OpenFileManager
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.domain.services.chat.ws.ChatWebSocketClient
import ru.velnevan.utils.logD
import ru.velnevan.utils.parseColor
import ru.velnevan.utils.timer.Timer
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.chat.AnswerMessage
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.ChatStatus
import ru.velnevan.widgets.chat.item.AnswerIncomingTextItem
import ru.velnevan.widgets.chat.item.AnswerOutgoingTextItem
import ru.velnevan.widgets.chat.item.CancelButtonItem
import ru.velnevan.widgets.chat.item.IncomingDoctorItem
import ru.velnevan.widgets.chat.item.IncomingFileItem
import ru.velnevan.widgets.chat.item.IncomingImageItem
import ru.velnevan.widgets.chat.item.IncomingServiceItem
import ru.velnevan.widgets.chat.item.IncomingTextItem
import ru.velnevan.widgets.chat.item.OutgoingFileItem
import ru.velnevan.widgets.chat.item.OutgoingImageItem
import ru.velnevan.widgets.chat.item.OutgoingTextItem
import ru.velnevan.widgets.chat.item.PaymentServiceItem
import ru.velnevan.widgets.chat.item.TelemedChannelItem
import ru.velnevan.widgets.choice_communication.CommunicationItem
import java.util.Locale
import java.util.UUID

/**
 * chatId keys the socket, token, history and file uploads, while consultationId keys consultation
 * details, the communication choice and cancellation. secondOpinion set to true keeps the
 * communication choice panel hidden whatever the consultation state.
 */
class ChatViewModel(
    internal val chatId: Long,
    private val consultationId: Long,
    private val secondOpinion: Boolean,
    private val chatInteractor: ChatInteractor,
    private val userInteractor: UserInteractor,
    internal val chatWebSocketClient: ChatWebSocketClient,
    private val palettesInteractor: MobilePalettesInteractor,
    private val dialogsManager: DialogsManager,
    private val cameraPhotoPicker: CameraPhotoPicker,
    private val galleryPhotoPicker: GalleryPhotoPicker,
    private val filePicker: FilePickerManager,
    private val timer: Timer,
    private val openFileManager: OpenFileManager,
    internal val dateTimeFormatter: DateTimeFormatterManager,
    internal val translationInteractor: TranslationInteractor,
    private val communicationInteractor: CommunicationInteractor,
    private val communicationMapper: CommunicationMapper,
    private val chatMessagesToPresModelMapper: ChatMessagesToPresModelMapper,
    private val resaleInteractor: ResalesInteractor,
    private val orderInteractor: OrdersInteractor,
    private val gson: Gson,
    private val callService: CallService,
) : ViewModel() {

    /**
     * Starts as Loading. A failure in initChat posts Error, and every history render posts Content
     * with widget items rebuilt from scratch.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    /**
     * One-off screen signals: the consultation was cancelled, an image should be viewed, or an
     * order should be paid.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Only the chatStatus setter writes here, so every assignment to chatStatus reaches the status
     * view.
     */
    private val _refreshOpponentStatusView = MutableLiveData<ChatStatus>()
    val refreshOpponentStatusView: LiveData<ChatStatus> = _refreshOpponentStatusView

    private val _setLoadInputsLoaderVisibility = MutableLiveData<Boolean>(false)
    val setLoadInputsLoaderVisibility: LiveData<Boolean> = _setLoadInputsLoaderVisibility

    /**
     * Posted by initChat: true only when the consultation is not complete, not active and not
     * duty, which is when onMenuClicked offers cancellation.
     */
    internal val _setMenuVisibility = MutableLiveData<Boolean>(false)
    val setMenuVisibility: LiveData<Boolean> = _setMenuVisibility

    /**
     * Stays empty unless the consultation has ended; then it holds a formatted time followed by
     * the translated "ended" phrase.
     */
    internal val _setEndingMark = MutableLiveData<String>("")
    val setEndingMark: LiveData<String> = _setEndingMark

    internal val _refreshToolbarTitle = MutableLiveData<String>("")
    val refreshToolbarTitle: LiveData<String> = _refreshToolbarTitle

    /**
     * Set once per initChat from the consultation state. _setInputControlsVisibility below is the
     * separate signal used to hide inputs when an end-of-order message arrives during the session.
     */
    internal val _showInputControls = MutableLiveData<Boolean>(false)
    val showInputControls: LiveData<Boolean> = _showInputControls

    private val _setInputControlsVisibility = MutableLiveData<Boolean>()
    val setInputControlsVisibility: LiveData<Boolean> = _setInputControlsVisibility

    /**
     * Posting true hides the reply preview; answerClear and sendMessage post it when they drop
     * messageAnswer.
     */
    private val _setAnswerInvisibility = MutableLiveData<Boolean>()
    val setAnswerInvisibility: LiveData<Boolean> = _setAnswerInvisibility

    /**
     * Posted by the answer callbacks in mapData, together with storing the same AnswerMessage in
     * messageAnswer.
     */
    private val _showAnswerMessage = MutableLiveData<AnswerMessage>()
    val showAnswerMessage: LiveData<AnswerMessage> = _showAnswerMessage

    /**
     * Initial option list, posted from initChat after ccommunicationList is refilled.
     */
    internal val _choiceCommunications = MutableLiveData<List<WidgetItem>>(mutableListOf())
    val choiceCommunications: LiveData<List<WidgetItem>> = _choiceCommunications

    /**
     * Re-posted on every option tap, so the selection flags follow communicationType.
     */
    private val _changeCommunications = MutableLiveData<List<WidgetItem>>(mutableListOf())
    val changeCommunications: LiveData<List<WidgetItem>> = _changeCommunications

    /**
     * Banner text paired with its visibility; startTimer posts true straight away and false once
     * its timer callback runs.
     */
    private val _changeTitleInfo = MutableLiveData<Pair<String, Boolean>>()
    val changeTitleInfo: LiveData<Pair<String, Boolean>> = _changeTitleInfo

    private val _showChoiceCommunicationsInfo = MutableLiveData<Boolean>()
    val showChoiceCommunicationsInfo: LiveData<Boolean> = _showChoiceCommunicationsInfo

    private val _copyMessage = MutableLiveData<String>()
    val copyMessage: LiveData<String> = _copyMessage

    /**
     * Read once, when the view model is built, and then prefixed to every chosen option's title in
     * the banner.
     */
    private var infoTitle = translationInteractor.findTranslationInCache("chat.communication.changed")

    /**
     * Replaced wholesale in initChat. mapWidget passes each entry's position in this list as its
     * index.
     */
    internal val ccommunicationList = mutableListOf<Communication>()

    /**
     * Status to fall back to when a typing indicator ends. refreshContentChat rebuilds it from
     * chatInfo and ChatStatusIncomingMessage frames replace it.
     */
    private var lastKnownOnlineChatStatus = ChatStatus(false, "Онлайн", palettesInteractor.findColor(ColorCodes.COLOR2))

    /**
     * The setter posts every assignment. Because postValue is used, several assignments in quick
     * succession may reach observers only as the latest one.
     */
    private var chatStatus: ChatStatus = ChatStatus(false, "Онлайн", palettesInteractor.findColor(ColorCodes.COLOR2))
        set(value) {
            field = value
            _refreshOpponentStatusView.postValue(value)
        }

    /**
     * Null until the user taps an option. mapWidget marks the matching item as selected and
     * postChoice sends this value.
     */
    private var communicationType: CommunicationType? = null
    /**
     * Set only inside initChat's combine block. refreshContentChat reads it, so
     * sendChatHistoryChanged checks isInitialized before rendering.
     */
    private lateinit var chatInfo: ChatInfo

    /**
     * Keeps local and server messages in arrival order. messageId is the key used to replace a
     * message and to mark a send as failed.
     */
    private val history = mutableListOf<ChatMessage>()

    // ссылка на ответ
    private var messageAnswer: AnswerMessage? = null

    /**
     * The socket subscription is launched before initChat, which is where the socket gets
     * connected. chatClose(false) here pairs with chatClose(true) in onCleared.
     */
    init {
        subscribeOnIncomingMessageReceived()
        initChat()
        chatClose(false)
    }

    /**
     * Aborting the timer keeps a pending typing or banner callback from firing after the view
     * model is gone. Disconnecting ends the socket that initChat opened.
     */
    override fun onCleared() {
        timer.abort()
        chatWebSocketClient.disconnect()
        chatClose(true)
        super.onCleared()
    }

    /**
     * Drops the pending reply target, so the next sendMessage sends plain text.
     */
    fun answerClear() {
        messageAnswer = null
        _setAnswerInvisibility.postValue(true)
    }

    /**
     * When replying, the quoted message's id is prefixed with the "[answer]" marker. For example,
     * answering message 42 with "ok" sends "42[answer]ok". The reply state is cleared before
     * sending, and a stop-typing frame follows the message.
     */
    fun sendMessage(text: String) {
        val clientText = messageAnswer?.let { "${it.id}[answer]$text" } ?: text
        if (messageAnswer != null){
            messageAnswer = null
            _setAnswerInvisibility.postValue(true)
        }
        sendMessage(SendingMessage.buildText(clientText))
        notifyUserTyping(false)
    }

    /**
     * Empty text sends "not typing" at once. Non-empty text sends "typing" on every call and
     * restarts the timer that later sends "not typing".
     */
    fun onUserTyping(text: String) {
        notifyUserTyping(text.isNotEmpty())
        if (text.isNotEmpty()) {
            scheduleSendUserStopTyping()
        }
    }

    /**
     * One UUID is written to both uniqueId and data.messageId. That lets the local copy be found
     * later to mark it FAILED, and lets an incoming message with the same messageId replace it in
     * addMessagesToChat.
     */
    private fun sendMessage(message: SendingMessage) {
        val uniqueId = UUID.randomUUID().toString()
        message.uniqueId = uniqueId
        message.data.messageId = uniqueId

        // The local copy is added before sending, so it shows at once whatever the outcome.
        addMessagesToChat(listOf(message.toChatMessage()))

        // Messages with a file go through chatInteractor instead of the socket. Only text is
        // serialized to JSON here.
        if (message.data.file != null) {
            sendFileMessage(message)
        } else {
            val json = gson.toJson(message)
            val successfullySent = chatWebSocketClient.sendText(json)
            // sendText reports failure synchronously. The local copy is marked FAILED and the
            // history re-rendered, so the failure shows.
            if (!successfullySent) {
                history.firstOrNull {
                    it.messageId == uniqueId
                }?.status = ChatMessage.Status.FAILED
                sendChatHistoryChanged()
            }
        }
    }

    /**
     * Replaces and appends rather than updating in place. With history [a, b, c], an incoming b'
     * sharing b's messageId gives [a, c, b'], so a replaced message moves to the end.
     */
    private fun addMessagesToChat(messages: List<ChatMessage>) {
        // удаляем сообщения с таким же messageId, если есть
        history.removeAll { it.messageId in messages.map { it.messageId } }

        // Добавляем в чат
        history.addAll(messages)

        // Renders only after chatInfo exists. Messages added before that stay in history but are
        // not shown.
        sendChatHistoryChanged()
    }

    /**
     * Fire-and-forget: unlike chat messages, a failed typing frame is not reported anywhere.
     */
    private fun notifyUserTyping(value: Boolean) {
        val json = gson.toJson(WritingStatusMessage.build(value))
        chatWebSocketClient.sendText(json)
    }

    /**
     * Guards refreshContentChat, which would throw on the uninitialized lateinit chatInfo if
     * called before initChat's combine block runs.
     */
    private fun sendChatHistoryChanged() {
        if (!this::chatInfo.isInitialized) return
        refreshContentChat()
    }

    /**
     * Success only re-renders and leaves the local status unchanged. Failure marks the local copy,
     * found by uniqueId, as FAILED before re-rendering.
     */
    private fun sendFileMessage(file: SendingMessage) {
        viewModelScope.launch {
            val flow = chatInteractor.sendFileMessage(chatId, file)
            flowHandler(flow, {
                refreshContentChat()
            }, {
                history.firstOrNull { it.messageId == file.uniqueId }?.status = ChatMessage.Status.FAILED
                refreshContentChat()
            })
        }
    }

    /**
     * Confirmation for the toolbar menu. Only a dialog action equal to 1 cancels; any other action
     * leaves the consultation untouched.
     */
    fun onMenuClicked() {
        val cancalTitle = translationInteractor.findTranslationInCache("cancal.consultation.title")
        val cancalDescription = translationInteractor.findTranslationInCache("cancal.consultation.description")
        val no = translationInteractor.findTranslationInCache("cancal.consultation.no")
        dialogsManager.showBasicDialog(
            title = cancalTitle,
            content = cancalDescription,
            positiveActionTitle = translationInteractor.findTranslationInCache("cancal.consultation.yes"),
            negativeActionTitle = no
        ) {
            if (it.action == 1) {
                cancelConsultation()
            }
        }
    }

    /**
     * Same cancellation, but started from the cancel button inside the chat list. It uses its own
     * texts, an error image and an analytics event sent before cancelConsultation.
     */
    private fun onCancelConsultation() {
        val title = translationInteractor.findTranslationInCache("consultation.cancel.title")
        val description = translationInteractor.findTranslationInCache("consultation.cancel.description")
        val no = translationInteractor.findTranslationInCache("consultation.cancel.no")
        dialogsManager.showMessage(
            title = title,
            content = description,
            positiveActionTitle = translationInteractor.findTranslationInCache("consultation.cancel.yes"),
            negativeActionTitle = no,
            imageRes = R.drawable.ic_error_dialog
        ) {
            if (it.action == 1) {
                AnalyticalService.trackEvent(
                    MetricType.SCREEN_CHAT.value,
                    MetricType.KEY_CHAT_DUTY_BUTTON_CANCEL.value,
                    "-",
                )
                cancelConsultation()
            }
        }
    }

    /**
     * Public, so it can be called again after an error. On the first call history is empty and
     * messageIdFrom is null; on a repeat call the last message's realMessageId is passed.
     */
    fun initChat() {
        viewModelScope.launch {
            val consultationFlow = userInteractor.getConsultationDetails(consultationId)
            val tokenFlow = chatInteractor.loadChatToken(chatId)
            // LOAD_HISTORY_PAGE_LIMIT is passed as loadHistory's fourth argument.
            val historyFlow = chatInteractor.loadHistory(
                chatId = chatId,
                active = true,
                messageIdFrom = history.lastOrNull()?.realMessageId,
                LOAD_HISTORY_PAGE_LIMIT,
            )
            // combine runs this block once all four flows have emitted, and again on each later
            // emission from any of them, repeating every side effect inside.
            val combinedFlow = combine(
                consultationFlow,
                tokenFlow,
                historyFlow,
                communicationInteractor.getCommunication()
            ) { consultationInfo, token, history, communications ->
                chatInfo = history!!.first()
                ccommunicationList.clear()
                ccommunicationList.addAll(communications)
                _choiceCommunications.postValue(mapWidget())
                // The socket is connected only once a token has arrived, so no frames can be
                // received before this point.
                chatWebSocketClient.connect(chatId, token!!.token)
                // The loaded list replaces everything in history, including messages added locally
                // or by frames before this block ran.
                this@ChatViewModel.history.clear()
                this@ChatViewModel.history.addAll(history!!.first().messageList)
                // Keeps only the last telemed-channel service message. With channel messages whose
                // ids are 5, 9 and 12, only 12 survives; ServiceIncomingMessage applies the same
                // one-channel rule later.
                val channelMessage = this@ChatViewModel.history.lastOrNull { it.serviceMessage == "telemed-channel" }
                this@ChatViewModel.history.removeAll { it.serviceMessage == "telemed-channel" && it.id != channelMessage?.id }
                _setMenuVisibility.postValue(!consultationInfo.isComplete() && !consultationInfo.isActive() && !consultationInfo.isDuty)
                // A complete consultation with a completeDate gives "<formatted date> <ended
                // phrase>". A complete one without a date, or any consultation not yet complete,
                // gives "".
                val endingMark = if (consultationInfo.isComplete()) {
                    consultationInfo.completeDate?.let {
                        dateTimeFormatter.toHumanReadableFormat(it) + " " +
                            translationInteractor.findTranslationInCache("chat.consultation.ended")
                    }.orEmpty()
                } else {
                    ""
                }
                _setEndingMark.postValue(endingMark)
                _refreshToolbarTitle.postValue(consultationInfo.specializationName)
                _showInputControls.postValue(!consultationInfo.isComplete())
                // The choice panel is offered only for a new consultation that is not a second
                // opinion.
                visibleChoiceCommunications(consultationInfo.isNew() && !secondOpinion)
            }
            // The success branch renders the history and status. Any failure of the four flows
            // switches the whole screen to Error.
            flowHandler(combinedFlow, {
                refreshContentChat()
            }, {
                _screenState.postValue(ScreenState.Error)
            })
        }
    }

    /**
     * Called when a telemed-channel message arrives, to re-check whether the choice panel should
     * still be visible. Failures are ignored here.
     */
    private fun refreshCurrentConsultationInfo() {
        viewModelScope.launch {
            val flow = userInteractor.getConsultationDetails(consultationId)
            flowHandler(flow, { result ->
                visibleChoiceCommunications(result.isNew() && !secondOpinion)
            })
        }
    }

    /**
     * Builds one CommunicationItem per communication, in ccommunicationList order. An item counts
     * as selected when its type equals communicationType, so when that is null no item is
     * selected.
     */
    internal fun mapWidget(): List<WidgetItem> {
        return mutableListOf<WidgetItem>().apply {
            // Each tap rebuilds the whole list through a recursive mapWidget call. The new items
            // get fresh selection flags and the same click behaviour.
            ccommunicationList.forEachIndexed { index, communication ->
                communicationMapper.map(
                    from = communication,
                    index = index,
                    isSelect = communication.type == communicationType,
                ).also { item ->
                    item.onClick = {
                        communicationType = it.type
                        _changeCommunications.postValue(
                            mapWidget()
                        )
                        startTimer("$infoTitle ${it.title?.lowercase(Locale.ROOT)}")
                        postChoice()
                    }
                    add(CommunicationItem(item))
                }
            }
        }
    }

    internal fun visibleChoiceCommunications(value: Boolean) {
        _showChoiceCommunicationsInfo.postValue(value)
    }

    /**
     * Shows the banner at once, then hides it through the callback passed to the timer. Aborting
     * first cancels any typing or stop-typing countdown that was using the shared timer.
     */
    private fun startTimer(title: String) {
        _changeTitleInfo.postValue(Pair(title, true))
        timer.abort()
        timer.init(Timer.FIVE_SECOND, Timer.ONE_SECOND, {
            _changeTitleInfo.postValue(Pair(title, false))
        }) {}
        timer.start()
    }

    /**
     * The analytics event is sent even when communicationType is null. The server request is sent
     * only for a non-null type, and its result is not used here.
     */
    private fun postChoice() {
        AnalyticalService.trackEvent(
            MetricType.SCREEN_SELECT_COMMUNICATION.value,
            MetricType.KEY_CONFIRM.value,
            communicationType?.value,
        )
        communicationType?.let {
            viewModelScope.launch {
                val flow = communicationInteractor.postCommunication(consultationId, it)
                flowHandler(flow)
            }
        }
    }

    /**
     * Every render also resets the opponent status from chatInfo. This overrides any typing
     * indicator or ChatStatusIncomingMessage status shown at that moment.
     */
    private fun refreshContentChat() {
        lastKnownOnlineChatStatus = ChatStatus(
            writing = false,
            text = chatInfo.onlineStatusText,
            color = parseColor(chatInfo.onlineStatusColor)
        )
        chatStatus = lastKnownOnlineChatStatus
        chatHistoryChanged()
    }

    /**
     * Maps the whole history on every change; nothing is reused from the previous render.
     */
    private fun chatHistoryChanged() {
        val chatMessages = chatMessagesToPresModelMapper.map(history)

        _screenState.postValue(ScreenState.Content(mapData(chatMessages)))
    }

    /**
     * Frame types other than the five handled below are ignored.
     */
    private fun subscribeOnIncomingMessageReceived() {
        viewModelScope.launch {
            val flow = chatWebSocketClient.onIncomingMessageSharedFlow

            flowHandler(flow, {
                if (it is TypingIncomingMessage) {
                    // Any status other than "started" restores the last known online status at
                    // once. The typing text joins the non-null name parts with a space, so name A
                    // with a null middle name gives "A".
                    if (it.data.message.status == "started") {
                        chatStatus = ChatStatus(
                            writing = true,
                            text = listOfNotNull(
                                it.data.message.user.name, it.data.message.user.middleName
                            ).joinToString(" "),
                            color = palettesInteractor.findColor(
                                ColorCodes.LEAD2
                            ),
                        )
                        // Restores the fallback status after the timer period, in case no
                        // "stopped" frame arrives.
                        refreshUserTypingView()
                    } else {
                        chatStatus = lastKnownOnlineChatStatus
                    }
                } else if (it is ChatStatusIncomingMessage) {
                    // "active" maps to COLOR2 and every other status to POLLAR4.
                    lastKnownOnlineChatStatus = ChatStatus(
                        writing = false,
                        text = it.data.message.statusText,
                        color = when (it.data.message.status) {
                            "active" -> {
                                palettesInteractor.findColor(
                                    ColorCodes.COLOR2
                                )
                            }
                            else -> {
                                palettesInteractor.findColor(
                                    ColorCodes.POLLAR4
                                )
                            }
                        }
                    )
                    // While a typing indicator is showing, the new status is only stored; it
                    // appears when typing ends.
                    if (!chatStatus.writing) chatStatus = lastKnownOnlineChatStatus
                } else if (it is MessageIncomingMessage) {
                    // These service markers only adjust controls or refresh data. The message
                    // itself is added to history in every case, below.
                    when (it.data.message.data.serviceMessage) {
                        "telemed-patient-end-order" -> {
                            _setInputControlsVisibility.postValue(false)
                        }
                        "telemed-doctor-end-order" -> {
                            val time = LocalDateTime.now()
                            _setEndingMark.postValue(
                                dateTimeFormatter.toHumanReadableFormat(time) + " " +
                                    translationInteractor.findTranslationInCache("chat.consultation.ended")
                            )
                            _setInputControlsVisibility.postValue(false)
                            // Only this branch, and not the ServiceIncomingMessage doctor-end
                            // branch, triggers loadedResales.
                            loadedResales()
                        }
                        "telemed-channel" -> refreshCurrentConsultationInfo()
                    }
                    addMessagesToChat(listOf(it.data.message.data))
                } else if (it is StatusIncomingMessage) {
                    // Finds the message whose numeric id, as a string, equals the frame's
                    // messageId. A frame without a status marks it UNKNOWN; if nothing matches,
                    // nothing changes, though the chat is still re-rendered.
                    val ingoingMessageId = it.data?.message?.data?.messageId
                    history.firstOrNull { it.id.toString() == ingoingMessageId }?.let { message ->
                        message.status = it.data?.message?.data?.status ?: ChatMessage.Status.UNKNOWN
                    }
                    sendChatHistoryChanged()
                } else if (it is ServiceIncomingMessage) {
                    // Each marker removes the history entries it supersedes before the new message
                    // is added below.
                    when (it.data.message.data.serviceMessage) {
                        "telemed-channel" -> {
                            // Removing every existing channel message before adding the new one
                            // leaves exactly one telemed-channel entry.
                            history.removeAll {
                                it.serviceMessage == "telemed-channel"
                            }
                        }
                        "telemed-doctor-start-order" -> {
                            // Once the doctor starts the order, the in-chat cancel button and the
                            // choice panel are removed.
                            history.removeAll {
                                it.serviceMessage == "buttonCancelOrder"
                            }
                            visibleChoiceCommunications(false)
                        }
                        "telemed-doctor-end-order" -> {
                            val time = LocalDateTime.now()
                            _setEndingMark.postValue(
                                dateTimeFormatter.toHumanReadableFormat(time) + " " +
                                    translationInteractor.findTranslationInCache("chat.consultation.ended")
                            )
                            _setInputControlsVisibility.postValue(false)
                        }
                    }
                    addMessagesToChat(listOf(it.data.message.data))
                }
            })
        }
    }

    /**
     * Restarts the shared timer on every "started" frame, so the fallback status is restored only
     * after the frames stop coming.
     */
    private fun refreshUserTypingView() {
        timer.abort()
        timer.init(Timer.THREE_SECOND, Timer.ONE_SECOND, {
            chatStatus = lastKnownOnlineChatStatus
        }) {}
        timer.start()
    }

    fun setItemCamera() {
        cameraPhotoPicker.pickPhoto { photoFile ->
            sendMessage(SendingMessage.buildFile(photoFile))
        }
    }

    /**
     * The size limit is inclusive. A file of exactly FILE_MAX_SIZE bytes is rejected with a
     * notification and not sent.
     */
    fun setItemGallery() {
        galleryPhotoPicker.pickGallery { photoFile ->
            if ((photoFile.length() >= FILE_MAX_SIZE)) {
                dialogsManager.showNotification(("Размер файла превышает 50Мб"))
                return@pickGallery
            }
            sendMessage(SendingMessage.buildFile(photoFile))
        }
    }

    /**
     * Same inclusive size check as the gallery picker, applied to any file chosen with the file
     * picker.
     */
    fun setItemFile() {
        filePicker.pickFile { filePath ->
            if ((filePath.length() >= FILE_MAX_SIZE)) {
                dialogsManager.showNotification(("Размер файла превышает 50Мб"))
                return@pickFile
            }
            sendMessage(SendingMessage.buildFile(filePath))
        }
    }

    /**
     * Reached from both confirmation dialogs. Success posts ConsultationCancel; failure shows the
     * throwable in a snackbar.
     */
    private fun cancelConsultation() {
        viewModelScope.launch {
            val flow = orderInteractor.cancelAppointment(consultationId)
            flowHandler(flow, {
                _screenEvent.postValue(ScreenEvent.ConsultationCancel)
            }, {
                dialogsManager.showThrowableSnackbar(it)
            })
        }
    }

    /**
     * Called after each non-empty keystroke. Aborting and re-initialising means "not typing" is
     * sent one timer period after the last keystroke.
     */
    private fun scheduleSendUserStopTyping() {
        timer.abort()
        timer.init(Timer.THREE_SECOND, Timer.ONE_SECOND, {
            notifyUserTyping(false)
        }) {}
        timer.start()
    }

    /**
     * Triggers the banner request; its result is not used by this class.
     */
    private fun loadedResales() {
        viewModelScope.launch {
            val flow = resaleInteractor.getResalesBanners()
            flowHandler(flow)
        }
    }

    /**
     * Turns presentation models into widgets and attaches the callbacks that lead back into this
     * view model. Because items are rebuilt on every render, the callbacks are attached again each
     * time.
     */
    private fun mapData(items: List<ChatMessagePresModel>): List<WidgetItem> {
        val list = mutableListOf<WidgetItem>()
        for (item in items) {
            when (item) {
                is ChatMessagePresModel.IncomingText -> {
                    // Stores the reply target in two places: the LiveData shows the preview, and
                    // messageAnswer supplies the id prefix used by sendMessage.
                    item.onAnswerClick = {
                        _showAnswerMessage.postValue(item.toMap())
                        messageAnswer = item.toMap()
                    }
                    item.onCopyClick = {
                        _copyMessage.postValue(item.text)
                    }
                    list.add(IncomingTextItem(item))
                }
                is ChatMessagePresModel.IncomingImage -> {
                    item.onClick = {
                        _screenEvent.postValue(ScreenEvent.WatchImage(item.imageUrl))
                    }
                    item.onAnswerClick = {
                        _showAnswerMessage.postValue(item.toMap())
                        messageAnswer = item.toMap()
                    }
                    item.onCopyClick = {
                        _copyMessage.postValue(item.fileName)
                    }
                    list.add(IncomingImageItem(item))
                }
                is ChatMessagePresModel.IncomingFile -> {
                    item.onClick = onClick@{
                        // An incoming file with no local copy does nothing when tapped. A failure
                        // to open it shows its message as a notification.
                        val localFilePath = item.localFile ?: return@onClick
                        openFileManager.openFile(
                            file = localFilePath,
                            provider = "ru.velnevan.app.docnear.fileprovider",
                            onFailedCallback = {
                                dialogsManager.showNotification(it)
                            },
                        )
                    }
                    item.onAnswerClick = {
                        _showAnswerMessage.postValue(item.toMap())
                        messageAnswer = item.toMap()
                    }
                    item.onCopyClick = {
                        _copyMessage.postValue(item.fileName)
                    }
                    list.add(IncomingFileItem(item))
                }
                is ChatMessagePresModel.IncomingDoctor -> {
                    list.add(IncomingDoctorItem(item))
                }
                is ChatMessagePresModel.IncomingService -> {
                    list.add(IncomingServiceItem(item))
                }
                is ChatMessagePresModel.OutgoingText -> {
                    list.add(OutgoingTextItem(item))
                }
                is ChatMessagePresModel.OutgoingImage -> {
                    item.onClick = {
                        _screenEvent.postValue(ScreenEvent.WatchImage(item.imageUrl))
                    }
                    list.add(OutgoingImageItem(item))
                }
                is ChatMessagePresModel.OutgoingFile -> {
                    item.onClick = onClick@{
                        val localFilePath = item.localFile ?: return@onClick
                        openFileManager.openFile(
                            file = localFilePath,
                            provider = "ru.velnevan.app.docnear.fileprovider",
                            onFailedCallback = {
                                dialogsManager.showNotification(it)
                            },
                        )
                    }
                    list.add(OutgoingFileItem(item))
                }
                is ChatMessagePresModel.CancelButton -> {
                    item.onClick = {
                        onCancelConsultation()
                    }
                    list.add(CancelButtonItem(item))
                }
                is ChatMessagePresModel.PaymentService -> {
                    // Posts the payment event only when the item carries an orderId; a null
                    // orderId makes the tap do nothing.
                    item.onClick = {
                        item.orderId?.let {
                            _screenEvent.postValue(ScreenEvent.PaymentService(it))
                        }
                    }
                    list.add(PaymentServiceItem(item))
                }
                is ChatMessagePresModel.TelemedChannel -> {
                    list.add(TelemedChannelItem(item))
                }
                is ChatMessagePresModel.AnswerIncomingText -> {
                    item.onAnswerClick = {
                        _showAnswerMessage.postValue(item.toMap())
                        messageAnswer = item.toMap()
                    }
                    item.onCopyClick = {
                        _copyMessage.postValue(item.text)
                    }
                    list.add(AnswerIncomingTextItem(item))
                }
                is ChatMessagePresModel.AnswerOutgoingText -> {
                    list.add(AnswerOutgoingTextItem(item))
                }
                else -> {
                    // Unknown models are logged and left out of the list, so they are not shown.
                    logD("Chat Message unknown: $item")
                }
            }
        }
        return list
    }

    /**
     * Sets CallService.closeChat: false while this view model is alive, and true from onCleared.
     */
    private fun chatClose(value: Boolean) {
        callService.closeChat = value
    }

    companion object {
        /**
         * 52428800 is 50 × 1024 × 1024 bytes, the same 50 MB stated in the notification.
         */
        private const val FILE_MAX_SIZE = 52428800
        /**
         * Passed to loadHistory in initChat.
         */
        private const val LOAD_HISTORY_PAGE_LIMIT = 1000
    }
}
