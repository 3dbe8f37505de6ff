/*
 * Turns chat messages from the network model into presentation models for the chat widget. map
 * keeps plain non-service messages, the allowed service markers and unmarked PDF attachments. It
 * then reverses their order and picks one builder per message, based on the service marker, the
 * attachment kind, the sender type and an "[answer]" marker. Every builder formats the date
 * through the injected formatter. It compares the sender type with the neighbouring message in the
 * reversed list to decide whether name and date are shown. File builders also ask the download
 * manager for a locally saved copy.
 */
package ru.velnevan.app.ui.chat

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.managers.DownloadFileManager
import ru.velnevan.data.api.network.models.ChatFile
import ru.velnevan.data.api.network.models.ChatMessage
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.DownloadStatus
import ru.velnevan.widgets.chat.MessageBackgroundCorners
import ru.velnevan.widgets.chat.MessageOwnerPresModel
import ru.velnevan.widgets.chat.OutgoingMessage

/**
 * Implements KoinComponent so the two managers below can be resolved from Koin with inject(); no
 * constructor arguments are needed.
 */
class ChatMessagesToPresModelMapper : KoinComponent {

    companion object {
        /**
         * Service markers that survive the filter in map; a message with any other non-empty
         * marker is dropped. Five of these six have their own branch in map, while
         * "buttonPayOrder" falls through to the file and sender-type branches.
         */
        private val ALLOWED_SERVICE_MESSAGES = listOf(
            "telemed-doctor-start-order",
            "visible-service",
            "buttonCancelOrder",
            "buttonPayOrder",
            "paymentForServices",
            "telemed-channel"
        )
    }

    /**
     * Resolved lazily from Koin on first access; used for every date string, and a null dateInsert
     * becomes "".
     */
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    /**
     * Used only by the two file builders to look up an already downloaded copy of an attachment.
     */
    private val downloadFileManager: DownloadFileManager by inject()

    /**
     * Returns the kept messages in reverse input order. For example, input [A, B, C] becomes [C,
     * B, A], and for B the neighbour passed on is C.
     */
    fun map(from: List<ChatMessage>): List<ChatMessagePresModel> {
        return from
            .filter {
                val serviceMessage = it.serviceMessage
                when {
                    // Plain messages: no service marker and a sender type other than "service". A
                    // message with sender type "service" and no marker passes only through the PDF
                    // rule below.
                    serviceMessage.isNullOrEmpty() && it.userType != "service" -> true
                    // A null marker is never in the list, so this matches only the listed
                    // non-empty markers.
                    serviceMessage in ALLOWED_SERVICE_MESSAGES -> true
                    // Keeps an unmarked PDF even when the sender type is "service", which the
                    // first rule rejects.
                    serviceMessage.isNullOrEmpty() && it.file?.isPdf == true -> true
                    else -> false
                }
            }
            .reversed()
            .let { messages ->
            messages.mapIndexed { index: Int, message: ChatMessage ->
                // neighbour in the filtered, reversed list
                val nextMessage: ChatMessage? = messages.getOrNull(index - 1)

                // Branch order decides the kind. Service markers come first, then pictures before
                // other files, then quoted replies before plain client text. A client picture
                // whose text holds "[answer]" is therefore shown as an image.
                when {

                    // Built as a doctor card whatever the sender type is.
                    message.serviceMessage == "telemed-doctor-start-order" -> {
                        createIncomingDoctor(message)
                    }

                    message.serviceMessage == "buttonCancelOrder" -> {
                        // The whole message text is passed through as the order id.
                        ChatMessagePresModel.CancelButton(
                            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
                            orderId = message.message
                        )
                    }

                    message.serviceMessage == "paymentForServices" -> {
                        // The text is expected as "id|price"; for example, "15|300" gives orderId
                        // "15" and price "300". Without a pipe, both fields get the whole text,
                        // and a null text gives null for both.
                        ChatMessagePresModel.PaymentService(
                            date = message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
                            orderId = message.message?.split("|")?.first(), price = message.message?.split("|")?.last(),
                            owner = MessageOwnerPresModel(
                                message.userPhoto,
                                message.name ?: "",
                            ),
                            ownerAvatarVisible = !message.userPhoto.isNullOrEmpty(),
                            nameAndDateVisible = nextMessage == null || nextMessage.userType != message.userType,
                            messageBackgroundCorners = MessageBackgroundCorners(20, 20, 20, 20)
                        )
                    }

                    // Only a date and the text are carried; no owner or visibility flags are set
                    // for this kind.
                    message.serviceMessage == "visible-service" -> {
                        ChatMessagePresModel.IncomingService(
                            message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
                            text = message.message ?: ""
                        )
                    }

                    // Carries the owner and raw text but no visibility flags, unlike the text and
                    // file kinds.
                    message.serviceMessage == "telemed-channel" -> {
                        ChatMessagePresModel.TelemedChannel(
                            message.realMessageId,
                            message.userId,
                            message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
                            MessageOwnerPresModel(
                                message.userPhoto,
                                message.name ?: "",
                            ),
                            message.message ?: ""
                        )
                    }

                    // Pictures are checked before the generic file branch. A "client" sender gives
                    // the outgoing layout, and any other sender type gives the incoming one.
                    message.file?.isPicture == true -> {
                        if (message.userType == "client") {
                            createOutgoingImage(message, nextMessage)
                        } else {
                            createIncomingImage(message, nextMessage)
                        }
                    }

                    // Any non-picture attachment, including the PDFs kept by the filter for
                    // "service" senders.
                    message.file != null -> {
                        if (message.userType == "client") {
                            createOutgoingFile(message, nextMessage)
                        } else {
                            createIncomingFile(
                                message,
                                nextMessage
                            )
                        }
                    }
                    //Это быстрый ответ
                    message.userType == "client" && message.message?.contains("[answer]") == true -> {
                        //поиск ответного сообщения
                        val answerMessage: ChatMessage? = from.firstOrNull {
                            val answerId =
                                message.message?.substringBefore("[answer]")
                                    ?.replace("d-", "")
                            // The quoted id is the text before "[answer]" with every "d-" removed;
                            // e.g. "d-42[answer]Yes" gives "42". Ids are compared whole with "d-"
                            // removed on both sides, so "42" matches "42" or "d-42" but not "142",
                            // and the first such message in the unfiltered input wins. If there is
                            // no "[answer]" the whole text is used, and an empty id matches only a
                            // message with an empty realMessageId.
                            it.realMessageId?.replace("d-", "") == (answerId ?: "")
                        }
                        // If no quoted message is found, the reply falls back to plain outgoing
                        // text, which still drops everything up to "[answer]".
                        if (answerMessage != null) {
                            createAnswerOutgoingText(message, answerMessage, nextMessage)
                        } else {
                            createOutgoingText(message, nextMessage)
                        }
                    }
                    //Это обычное исходящие сообщение
                    message.userType == "client" -> {
                        // Client text without "[answer]"; OutgoingText keeps the whole text
                        // because substringAfter returns the input when the marker is absent.
                        createOutgoingText(message, nextMessage)
                    }
                    //Это быстрый ответ(Только в тексте)
                    message.userType != "client" && message.message?.contains("[answer]") == true -> {

                        // Searches the unfiltered input, so the quoted message may be one the
                        // filter removed, such as a service message. The id is matched in the same
                        // way as in the client branch above.
                        val answerMessage: ChatMessage? = from.firstOrNull {
                            val answerId =
                                message.message?.substringBefore("[answer]")
                                    ?.replace("d-", "")
                            it.realMessageId?.replace("d-", "") == (answerId ?: "")
                        }
                        // When no quoted message is found, the message is shown as plain incoming
                        // text, minus its prefix.
                        if (answerMessage != null) {
                            createAnswerIncomingText(message, answerMessage, nextMessage)
                        } else {
                            createIncomingText(message, nextMessage)
                        }
                    }
                    else -> createIncomingText(message, nextMessage)
                }
            }
            }
    }

    /**
     * The doctor's photo, specialty and name come from the serviceData map under "photo", "spec"
     * and "fio". The photo stays nullable, while the other two default to "".
     */
    private fun createIncomingDoctor(
        message: ChatMessage
    ): ChatMessagePresModel.IncomingDoctor {
        return ChatMessagePresModel.IncomingDoctor(
            message.realMessageId,
            message.userId,
            message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            MessageOwnerPresModel(
                message.userPhoto,
                message.name ?: "",
            ),
            message.serviceData?.get("photo"),
            message.serviceData?.get("spec") ?: "",
            message.serviceData?.get("fio") ?: ""
        )
    }


    /**
     * Reached only when file?.isPicture is true, so file was non-null at that check, which the !!
     * relies on. The name and date show when the neighbour is missing or from another sender type.
     */
    private fun createOutgoingImage(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.OutgoingImage {
        return ChatMessagePresModel.OutgoingImage(
            message.realMessageId,
            message.userId,
            message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            fileName = message.file?.name ?: "",
            MessageOwnerPresModel(
                message.userPhoto,
                message.name ?: "",
            ),
            message.file!!.path,
            nextMessage == null || nextMessage.userType != message.userType,
            status = mapStatus(message.status)
        )
    }

    /**
     * Unlike the other builders, this one lowercases the formatted date. The avatar shows only
     * when userPhoto is non-empty.
     */
    private fun createIncomingImage(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.IncomingImage {
        return ChatMessagePresModel.IncomingImage(
            message.realMessageId,
            message.userId,
            message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it).lowercase() } ?: "",
            message.file?.name ?: "",
            MessageOwnerPresModel(
                message.userPhoto,
                message.name ?: "",
            ),
            message.file!!.path,
            !message.userPhoto.isNullOrEmpty(),
            nextMessage == null || nextMessage.userType != message.userType,
        )
    }

    private fun createIncomingFile(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.IncomingFile {
        return ChatMessagePresModel.IncomingFile(
            message.realMessageId,
            message.userId,
            message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            MessageOwnerPresModel(
                message.userPhoto,
                message.name ?: "",
            ),
            fileType = when (message.file) {
                // map calls this builder only from its file != null branch, so this case is
                // reached only by other callers.
                null -> {
                    ChatFile.FileType.UNKNOWN
                }
                else -> {
                    when {
                        message.file?.isDoc == true -> ChatFile.FileType.DOC
                        message.file?.isXls == true -> ChatFile.FileType.XLS
                        message.file?.isPdf == true -> ChatFile.FileType.PDF
                        message.file?.isDicom == true -> ChatFile.FileType.DICOM
                        else -> ChatFile.FileType.UNKNOWN
                    }
                }
            },
            message.file?.name ?: "",
            message.file?.path ?: "",
            !message.userPhoto.isNullOrEmpty(),
            nameAndDateVisible = nextMessage == null || nextMessage.userType != message.userType,
            MessageBackgroundCorners(20, 20, 20, 20),
            downloadingStatus = if (downloadFileManager.getDownloadedFile("${message.realMessageId}_${message.file?.name}") == null) DownloadStatus.NOT_DOWNLOADED else DownloadStatus.DOWNLOADED,
            localFile = downloadFileManager.getDownloadedFile("${message.realMessageId}_${message.file?.name}")
        )
    }

    /**
     * Same type detection and download lookup as the incoming file builder. It also maps the send
     * status and has no avatar flag.
     */
    private fun createOutgoingFile(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.OutgoingFile {
        return ChatMessagePresModel.OutgoingFile(
            message.realMessageId,
            message.userId,
            message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
            MessageOwnerPresModel(
                message.userPhoto,
                message.name ?: "",
            ),
            fileType = when (message.file) {
                null -> {
                    ChatFile.FileType.UNKNOWN
                }
                else -> {
                    when {
                        message.file?.isDoc == true -> ChatFile.FileType.DOC
                        message.file?.isXls == true -> ChatFile.FileType.XLS
                        message.file?.isPdf == true -> ChatFile.FileType.PDF
                        message.file?.isDicom == true -> ChatFile.FileType.DICOM
                        else -> ChatFile.FileType.UNKNOWN
                    }
                }
            },
            message.file?.name ?: "",
            message.file?.path ?: "",
            nextMessage == null || nextMessage.userType != message.userType,
            status = mapStatus(message.status),
            MessageBackgroundCorners(20, 20, 20, 20),
            downloadingStatus = if (downloadFileManager.getDownloadedFile("${message.realMessageId}_${message.file?.name}") == null) DownloadStatus.NOT_DOWNLOADED else DownloadStatus.DOWNLOADED,
            localFile = downloadFileManager.getDownloadedFile("${message.realMessageId}_${message.file?.name}")
        )
    }

    /**
     * The text is whatever follows the first "[answer]", or the whole text if the marker is
     * absent; for example, "d-42[answer]Yes" shows "Yes". Null text gives "".
     */
    private fun createOutgoingText(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.OutgoingText = ChatMessagePresModel.OutgoingText(
        message.realMessageId,
        message.userId,
        message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
        MessageOwnerPresModel(
            message.userPhoto,
            message.name ?: "",
        ),
        text = message.message?.substringAfter("[answer]") ?: "",
        nextMessage == null || nextMessage.userType != message.userType,
        MessageBackgroundCorners(20, 20, 20, 20),
        status = mapStatus(message.status)
    )

    /**
     * answerName joins the quoted sender's name and formatted date with two spaces, and a null
     * part renders as "null". answerText is the quoted message's raw text, so a quoted reply keeps
     * its own id prefix.
     */
    private fun createAnswerOutgoingText(
        message: ChatMessage,
        quoteMessage: ChatMessage?,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.AnswerOutgoingText = ChatMessagePresModel.AnswerOutgoingText(
        message.realMessageId,
        message.userId,
        message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
        MessageOwnerPresModel(
            message.userPhoto,
            message.name ?: "",
        ),
        text = message.message?.substringAfter("[answer]") ?: "",
        answerName = "${quoteMessage?.name}  ${quoteMessage?.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) }}",
        answerText = quoteMessage?.message ?: "",
        nextMessage == null || nextMessage.userType != message.userType,
        MessageBackgroundCorners(20, 20, 20, 20),
        status = mapStatus(message.status)
    )

    /**
     * Incoming text has no send status. The avatar shows only when userPhoto is non-empty, and the
     * text is cut after "[answer]" as in the outgoing builder.
     */
    private fun createIncomingText(
        message: ChatMessage,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.IncomingText = ChatMessagePresModel.IncomingText(
        message.realMessageId,
        message.userId,
        message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
        MessageOwnerPresModel(
            message.userPhoto,
            message.name ?: "",
        ),
        text = message.message?.substringAfter("[answer]") ?: "",
        !message.userPhoto.isNullOrEmpty(),
        nextMessage == null || nextMessage.userType != message.userType,
        MessageBackgroundCorners(20, 20, 20, 20)
    )

    /**
     * Builds the quote header and text in the same way as the outgoing answer builder, plus the
     * avatar flag and without a send status.
     */
    private fun createAnswerIncomingText(
        message: ChatMessage,
        quoteMessage: ChatMessage?,
        nextMessage: ChatMessage?
    ): ChatMessagePresModel.AnswerIncomingText = ChatMessagePresModel.AnswerIncomingText(
        message.realMessageId,
        message.userId,
        message.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: "",
        MessageOwnerPresModel(
            message.userPhoto,
            message.name ?: "",
        ),
        text = message.message?.substringAfter("[answer]") ?: "",
        answerName = "${quoteMessage?.name}  ${quoteMessage?.dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) }}",
        answerText = quoteMessage?.message ?: "",
        !message.userPhoto.isNullOrEmpty(),
        nextMessage == null || nextMessage.userType != message.userType,
        MessageBackgroundCorners(20, 20, 20, 20)
    )

    /**
     * The server state RECEIVED is shown as SENT, and the others map by name. As an exhaustive
     * when over an enum, adding a ChatMessage.Status constant makes this fail to compile until it
     * is mapped.
     */
    private fun mapStatus(status: ChatMessage.Status): OutgoingMessage.Status = when (status) {
        ChatMessage.Status.RECEIVED -> OutgoingMessage.Status.SENT
        ChatMessage.Status.READ -> OutgoingMessage.Status.READ
        ChatMessage.Status.FAILED -> OutgoingMessage.Status.FAILED
        ChatMessage.Status.SENDING -> OutgoingMessage.Status.SENDING
        ChatMessage.Status.UNKNOWN -> OutgoingMessage.Status.UNKNOWN
    }
}
