/*
 * Runs an assistant chat screen: it loads the chat record, then loads the chat token and a history
 * page, connects the web socket, and keeps the messages in a local list that is redrawn as widget
 * items. The init block starts the review subscription and the data load. Each ChatAssistant
 * starts initChat, and a successful init subscribes to incoming socket messages. Outgoing messages
 * are added to `history` first under a fresh UUID, then sent over the socket (text) or through the
 * chat interactor (files). Incoming status and message events update that same list. Most changes
 * to `history` remap the whole list and post it as ScreenState.Content.
 */
package ru.velnevan.app.ui.main.chat_assistant

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ChatAssistant
import ru.velnevan.data.api.network.models.ChatInfo
import ru.velnevan.data.api.network.models.ChatMessage
import ru.velnevan.data.api.network.models.ChatStatusIncomingMessage
import ru.velnevan.data.api.network.models.ChatToken
import ru.velnevan.data.api.network.models.MessageIncomingMessage
import ru.velnevan.data.api.network.models.SendingMessage
import ru.velnevan.data.api.network.models.ServiceIncomingMessage
import ru.velnevan.data.api.network.models.StatusIncomingMessage
import ru.velnevan.data.api.network.models.TypingIncomingMessage
import ru.velnevan.data.api.network.models.WritingStatusMessage
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.chat.ChatInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.domain.managers.files.OpenFileManager
import ru.velnevan.domain.services.chat_assistant.ws.AssistantWebSocketClient
import ru.velnevan.utils.logD
import ru.velnevan.utils.timer.Timer
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.chat.AnswerMessage
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.item.AnswerIncomingTextItem
import ru.velnevan.widgets.chat.item.AnswerOutgoingTextItem
import ru.velnevan.widgets.chat.item.IncomingDoctorItem
import ru.velnevan.widgets.chat.item.IncomingFileItem
import ru.velnevan.widgets.chat.item.IncomingImageItem
import ru.velnevan.widgets.chat.item.IncomingServiceItem
import ru.velnevan.widgets.chat.item.IncomingTextItem
import ru.velnevan.widgets.chat.item.OutgoingFileItem
import ru.velnevan.widgets.chat.item.OutgoingImageItem
import ru.velnevan.widgets.chat.item.OutgoingTextItem
import ru.velnevan.widgets.chat.item.PaymentButtonItem
import ru.velnevan.widgets.chat.item.PaymentServiceItem
import ru.velnevan.widgets.chat.item.ReviewButtonItem

class ChatAssistantViewModel(
    internal val assistantWebSocketClient: AssistantWebSocketClient,
    private val dialogsManager: DialogsManager,
    private val cameraPhotoPicker: CameraPhotoPicker,
    private val galleryPhotoPicker: GalleryPhotoPicker,
    private val filePicker: FilePickerManager,
    private val openFileManager: OpenFileManager,
    private val assistantInteractor: AssistantInteractor,
    private val chatInteractor: ChatInteractor,
    private val timer: Timer,
    private val userInteractor: UserInteractor,
    private val chatMessagesToPresModelMapper: ChatMessagesToPresModelMapper,
) : ViewModel() {
    /**
     * Filled by the map step in loadedChatData. It stays null until the first emission. While
     * null, showFiles does nothing, sendFileMessage uses chat id 0, and review clicks post
     * nothing.
     */
    internal var chatAssistance: ChatAssistant? = null
    /**
     * Set from the first loaded ChatInfo. sendChatHistoryChanged checks it, so local changes are
     * not drawn before history has loaded.
     */
    internal var chatInfo: ChatInfo? = null

    /**
     * The message the user is replying to. Reply clicks in mapData set it, and sendMessage or
     * answerClear clear it.
     */
    private var messageAnswer: AnswerMessage? = null

    /**
     * Starts as Loading and is later replaced by Content on every redraw, or by Error when loading
     * fails.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent
    private val _showChatMessages = MutableLiveData<Boolean>()
    val showChatMessages: LiveData<Boolean> = _showChatMessages
    private val _setAnswerInvisibility = MutableLiveData<Boolean>()
    val setAnswerInvisibility: LiveData<Boolean> = _setAnswerInvisibility
    private val _showAnswerMessage = MutableLiveData<AnswerMessage>()
    val showAnswerMessage: LiveData<AnswerMessage> = _showAnswerMessage
    private val _copyMessage = MutableLiveData<String>()
    val copyMessage: LiveData<String> = _copyMessage

    /**
     * Serialises outgoing SendingMessage and WritingStatusMessage objects into the JSON text sent
     * over the socket.
     */
    private val gson = Gson()

    /**
     * Messages in display order. A local copy is replaced by any later message with the same
     * messageId, and initChat discards the whole list when it loads history.
     */
    internal val history = mutableListOf<ChatMessage>()

    /**
     * The review subscription is launched before the load, so its collector is already registered
     * when the chat data starts loading.
     */
    init {
        subscriptionReviewAssistant()
        loadedChatData()
    }

    fun loadedChatData() {
        viewModelScope.launch {
            // `also` copies each emitted ChatAssistant into the field before it is passed on. The
            // local val shadows the field's name, which is why the field is written through the
            // qualified `this`.
            val chatAssistance = assistantInteractor.chatAssistantData.map { it.also { this@ChatAssistantViewModel.chatAssistance = it } }
            flowHandler(chatAssistance, { initChat(it) }) {
                _screenState.postValue(ScreenState.Error)
            }
        }
    }

    /**
     * Drops the reply target and hides the reply panel without sending anything.
     */
    fun answerClear() {
        messageAnswer = null
        _setAnswerInvisibility.postValue(true)
    }

    private fun initChat(item: ChatAssistant) {
        viewModelScope.launch {
            // A missing chatId falls back to 0 for both the token and the history request.
            val tokenFlow = chatInteractor.loadChatToken(item.chatId ?: 0)
            // combine runs the lambda once both flows have emitted, and again whenever either
            // emits a newer value. The history cursor is the realMessageId of the last item in
            // `history`, or null when it is empty. It is read once, when the flow is built, and at
            // most LOAD_HISTORY_PAGE_LIMIT messages are requested.
            val flow = combine<ChatToken?, List<ChatInfo>?, Unit>(
                tokenFlow,
                chatInteractor.loadHistory(item.chatId ?: 0, true, history.takeIf { it.isNotEmpty() }?.last()?.realMessageId, LOAD_HISTORY_PAGE_LIMIT),
            ) { token, chatInfoList ->
                // подключение к сокетам
                assistantWebSocketClient.connect(item.chatId ?: 0, token!!.token)
                // The lambda expects a non-null token and a non-null, non-empty ChatInfo list;
                // otherwise it throws here, after connect has already been called.
                chatInfo = chatInfoList!!.first()
                // Прогрузка истории
                history.clear()
                // Only the first ChatInfo's messages are kept. Anything added locally before this
                // point is cleared away.
                history.addAll(chatInfoList.first().messageList)
                // Called directly because chatInfo has just been set, so the guard in
                // sendChatHistoryChanged would pass anyway.
                chatHistoryChanged()
            }
            // The socket subscription starts only after history is filled. Incoming messages are
            // therefore merged into the loaded list rather than being wiped by the clear above.
            flowHandler(flow, {
                _showChatMessages.postValue(true)
                // подписка на сокеты
                subscribeOnIncomingMessageReceived()
                _screenEvent.postValue(ScreenEvent.TextInput)
            }) {
                _screenState.postValue(ScreenState.Error)
            }
        }
    }

    /**
     * Stops any pending stop-typing countdown and closes the socket before the ViewModel goes
     * away.
     */
    override fun onCleared() {
        timer.abort()
        assistantWebSocketClient.disconnect()
        super.onCleared()
    }

    /**
     * A reply is sent as a text prefix. For example, replying to a message whose id is 42 with
     * "ok" sends "42[answer]ok". After sending, the other side is told that typing stopped.
     */
    fun sendMessage(text: String) {
        var t = text
        messageAnswer?.let {
            t = it.id + "[answer]" + text
        }

        // A reply target is used for one message only, then cleared and its panel hidden.
        if (messageAnswer != null) {
            messageAnswer = null
            _setAnswerInvisibility.postValue(true)
        }

        sendMessage(SendingMessage.buildText(t))
        notifyUserTyping(false)
    }

    /**
     * The same UUID becomes both uniqueId and data.messageId. Failure handling looks messages up
     * by messageId, and a later message with that messageId replaces the local copy. The message
     * is shown before it is sent.
     */
    private fun sendMessage(message: SendingMessage) {
        val uniqueId = UUID.randomUUID().toString()
        message.uniqueId = uniqueId
        message.data.messageId = uniqueId
        addMessagesToChat(listOf(message.toChatMessage()))
        // Files go through the interactor; text goes straight to the socket.
        if (message.data.file != null) {
            sendFileMessage(message)
        } else {
            // A text that the socket refuses stays in history, marked FAILED, rather than being
            // removed. The list is redrawn again after the status change, because addMessagesToChat
            // above already posted it with the old status.
            if (assistantWebSocketClient.sendText(gson.toJson(message)).not()) {
                history.find { it.messageId == uniqueId }?.status = ChatMessage.Status.FAILED
                sendChatHistoryChanged()
                return
            }
        }
    }

    /**
     * Sends a typing-status frame over the socket. Whether the send succeeded is not checked.
     */
    private fun notifyUserTyping(started: Boolean) {
        assistantWebSocketClient.sendText(gson.toJson(WritingStatusMessage.build(started)))
    }

    /**
     * On success the list is only redrawn. On failure the local copy is found by uniqueId, which
     * equals its messageId, and marked FAILED. Both paths redraw without the chatInfo guard.
     */
    private fun sendFileMessage(message: SendingMessage) {
        viewModelScope.launch {
            val flow = chatInteractor.sendFileMessage(
                chatAssistance?.chatId ?: 0,
                message,
            )
            flowHandler(flow, { chatHistoryChanged() }) {
                history.find { it.messageId == message.uniqueId }?.status = ChatMessage.Status.FAILED
                chatHistoryChanged()
            }
        }
    }

    /**
     * Replaces by messageId, then appends. For example, history [a, b, c] plus an incoming b'
     * becomes [a, c, b'], so the updated message moves to the end.
     */
    private fun addMessagesToChat(messages: List<ChatMessage>) {
        history.removeAll { it.messageId in messages.map { it.messageId } }
        history.addAll(messages)
        sendChatHistoryChanged()
    }

    /**
     * No-op until history has been loaded and chatInfo is set.
     */
    private fun sendChatHistoryChanged() {
        if (chatInfo != null) {
            chatHistoryChanged()
        }
    }

    /**
     * Rebuilds every item from the full history. postValue lets this run off the main thread, and
     * only the latest pending value is delivered.
     */
    internal fun chatHistoryChanged() {
        _screenState.postValue(
            ScreenState.Content(
                items = mapData(chatMessagesToPresModelMapper.map(history)),
            ),
        )
    }

    /** Новый символ введён в поле ввода */
    fun onUserTyping(text: String) {
        // Non-empty text sends "started" and restarts the stop countdown. Empty text sends
        // "stopped" at once.
        notifyUserTyping(text.isNotEmpty())
        if (text.isNotEmpty()) {
            this.scheduleSendUserStopTyping()
        }
    }

    /**
     * Every incoming socket message is handled on viewModelScope until the ViewModel is cleared.
     */
    private fun subscribeOnIncomingMessageReceived() {
        viewModelScope.launch {
            flowHandler(assistantWebSocketClient.onIncomingMessageSharedFlow, {
                when (it) {
                    is StatusIncomingMessage -> {
                        // Status updates match on the item's id rendered as a string, not on
                        // messageId. When nothing matches, the list is just redrawn.
                        val item = history.find { item ->
                            item.id.toString() == it.data?.message?.data?.messageId
                        }
                        // A missing status in the payload becomes UNKNOWN.
                        item?.status = it.data?.message?.data?.status ?: ChatMessage.Status.UNKNOWN
                        sendChatHistoryChanged()
                    }

                    // обработка прихода текстовых сообщений
                    is MessageIncomingMessage -> {
                        // An echo of an own message carrying the same messageId replaces the
                        // locally added copy.
                        addMessagesToChat(listOf(it.data.message.data))
                    }

                    // обработка статуса пользователя
                    is TypingIncomingMessage -> {
                        // nothing
                    }

                    is ChatStatusIncomingMessage -> {
                        // nothing
                    }

                    // обработка служебных сообщений
                    is ServiceIncomingMessage -> {
                        // если доктор начал заказ, то необходимо
                        // удалить кнопку отмены заказа
                        if (it.data.message.data.serviceMessage == "telemed-doctor-start-order") {
                            // The redraw for this removal happens in addMessagesToChat below.
                            history.removeAll { item ->
                                item.serviceMessage == "buttonCancelOrder"
                            }
                        }

                        // Both branches add the service message the same way.
                        when (it.data.message.data.serviceMessage) {
                            "telemed-doctor-end-order" -> {
                                addMessagesToChat(listOf(it.data.message.data))
                            }
                            else -> {
                                addMessagesToChat(listOf(it.data.message.data))
                            }
                        }
                    }

                    else -> {
                        // nothing
                    }
                }
            })
        }
    }

    /**
     * Camera photos are sent without the size check used for gallery images and files.
     */
    fun setItemCamera() {
        cameraPhotoPicker.pickPhoto {
            sendMessage(SendingMessage.buildFile(it))
        }
    }

    /**
     * Posts nothing until the chat data, with a chatId, has arrived.
     */
    fun showFiles() {
        chatAssistance?.chatId?.let {
            _screenEvent.postValue(ScreenEvent.Files(it))
        }
    }

    fun setItemGallery() {
        galleryPhotoPicker.pickGallery {
            when {
                // Files at or above 52,428,800 bytes are rejected with a notification instead of
                // being sent.
                it.length() >= FILE_MAX_SIZE -> dialogsManager.showNotification("Размер файла превышает 50Мб")
                else -> sendMessage(SendingMessage.buildFile(it))
            }
        }
    }

    fun setItemFile() {
        filePicker.pickFile {
            when {
                it.length() >= FILE_MAX_SIZE -> dialogsManager.showNotification("Размер файла превышает 50Мб")
                else -> sendMessage(SendingMessage.buildFile(it))
            }
        }
    }

    /**
     * Aborting first keeps only one countdown running. Each keystroke restarts it, so the
     * "stopped" frame goes out only after typing pauses.
     */
    private fun scheduleSendUserStopTyping() {
        timer.abort()
        timer.init(Timer.THREE_SECOND, Timer.ONE_SECOND, {
            notifyUserTyping(false)
        }, {})
        timer.start()
    }

    /**
     * Wraps each presentation model in its widget item and attaches the click lambdas, which are
     * reassigned on every remap. Types not listed are logged and left out of the result.
     */
    private fun mapData(items: List<ChatMessagePresModel>): List<WidgetItem> {
        val list = mutableListOf<WidgetItem>()

        items.forEach { message ->
            when (message) {
                is ChatMessagePresModel.IncomingText -> {
                    // Stores the reply target, which is used by the next sendMessage, and shows it
                    // in the reply panel.
                    message.onAnswerClick = {
                        val answer = message.toMap()
                        messageAnswer = answer
                        _showAnswerMessage.postValue(answer)
                    }
                    // Incoming text copies its text. Image and file items copy their file name
                    // instead.
                    message.onCopyClick = {
                        _copyMessage.postValue(message.text)
                    }

                    list.add(IncomingTextItem(message))
                }
                is ChatMessagePresModel.IncomingImage -> {
                    message.onClick = {
                        _screenEvent.postValue(ScreenEvent.WatchImage(message.imageUrl))
                    }
                    message.onAnswerClick = {
                        val answer = message.toMap()
                        messageAnswer = answer
                        _showAnswerMessage.postValue(answer)
                    }
                    message.onCopyClick = {
                        _copyMessage.postValue(message.fileName)
                    }
                    list.add(IncomingImageItem(message))
                }
                is ChatMessagePresModel.IncomingFile -> {
                    message.onClick = {
                        message.localFile?.let {
                            // Files without a local copy do nothing on click. Errors from opening
                            // the file are shown as a notification.
                            openFileManager.openFile(it, "ru.velnevan.app.docnear.fileprovider") {
                                dialogsManager.showNotification(it)
                            }
                        }
                    }
                    message.onAnswerClick = {
                        val answer = message.toMap()
                        messageAnswer = answer
                        _showAnswerMessage.postValue(answer)
                    }
                    message.onCopyClick = {
                        _copyMessage.postValue(message.fileName)
                    }

                    list.add(IncomingFileItem(message))
                }
                is ChatMessagePresModel.IncomingDoctor -> {
                    list.add(IncomingDoctorItem(message))
                }
                is ChatMessagePresModel.IncomingService -> {
                    list.add(IncomingServiceItem(message))
                }
                is ChatMessagePresModel.OutgoingText -> {
                    // Outgoing text gets no reply or copy actions.
                    list.add(OutgoingTextItem(message))
                }
                is ChatMessagePresModel.OutgoingImage -> {
                    message.onClick = {
                        _screenEvent.postValue(ScreenEvent.WatchImage(message.imageUrl))
                    }
                    list.add(OutgoingImageItem(message))
                }
                is ChatMessagePresModel.OutgoingFile -> {
                    message.onClick = {
                        message.localFile?.let {
                            openFileManager.openFile(it, "ru.velnevan.app.docnear.fileprovider") {
                                dialogsManager.showNotification(it)
                            }
                        }
                    }

                    list.add(OutgoingFileItem(message))
                }
                is ChatMessagePresModel.PaymentService -> {
                    // Nothing is posted when the item has no orderId.
                    message.onClick = {
                        message.orderId?.let {
                            _screenEvent.postValue(ScreenEvent.PaymentService(it))
                        }
                    }
                    list.add(PaymentServiceItem(message))
                }
                is ChatMessagePresModel.PaymentButton -> {
                    // Opens bank card selection for the order. An item without an orderId does
                    // nothing.
                    message.onClick = {
                        message.orderId?.let {
                            _screenEvent.postValue(ScreenEvent.SelectBankCard(it))
                        }
                    }
                    list.add(PaymentButtonItem(message))
                }
                is ChatMessagePresModel.ReviewButton -> {
                    // Both the item's doctorId and the chat's consultationId must be present
                    // before the review screen is requested.
                    message.onClick = {
                        message.doctorId?.let { doctorId ->
                            chatAssistance?.consultationId?.let { id ->
                                _screenEvent.postValue(ScreenEvent.ReviewService(id, doctorId))
                            }
                        }
                    }

                    list.add(ReviewButtonItem(message))
                }
                is ChatMessagePresModel.AnswerIncomingText -> {
                    // Replies to an answer message work like replies to plain incoming text.
                    message.onAnswerClick = {
                        val answer = message.toMap()
                        messageAnswer = answer
                        _showAnswerMessage.postValue(answer)
                    }
                    message.onCopyClick = {
                        _copyMessage.postValue(message.text)
                    }

                    list.add(AnswerIncomingTextItem(message))
                }
                is ChatMessagePresModel.AnswerOutgoingText -> {
                    list.add(AnswerOutgoingTextItem(message))
                }

                else -> logD("Chat Message unknown: $message")
            }
        }
        return list
    }

    /**
     * Removes every message whose text equals the given string. Duplicates are removed as well.
     */
    private fun removeMessage(message: String) {
        history.removeAll { it.message == message }
        sendChatHistoryChanged()
    }

    /**
     * Each emitted string removes the matching messages and then shows the review info dialog.
     */
    private fun subscriptionReviewAssistant() {
        viewModelScope.launch {
            flowHandler(userInteractor.onReviewSharedFlow, {
                removeMessage(it)
                dialogsManager.showInfoReviewDialog()
            })
        }
    }

    companion object {
        /**
         * 50 × 1024 × 1024 = 52,428,800 bytes.
         */
        private const val FILE_MAX_SIZE = 50 * 1024 * 1024 // 50Mб

        /**
         * Page size passed to loadHistory when the chat is first loaded.
         */
        private const val LOAD_HISTORY_PAGE_LIMIT = 1_000
    }
}
