package ru.velnevan.app.ui.main.chat_assistant

import java.util.Locale
import org.joda.time.LocalDateTime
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

class ChatMessagesToPresModelMapper : KoinComponent {

    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    private val downloadFileManager: DownloadFileManager by inject()

    fun map(from: List<ChatMessage>): List<ChatMessagePresModel> {
        val messages = from
                .filter {
                    // A message with no service tag that is not from the "service" user type is
                    // always kept. Any other message is kept only if its tag is in
                    // ALLOWED_SERVICE_MESSAGES, so a "service" user message with no tag is
                    // dropped.
                    if (it.serviceMessage.isNullOrEmpty() && it.userType != "service")
                        true
                    else ALLOWED_SERVICE_MESSAGES.contains(it.serviceMessage)
                }
                .sortedWith { left, right ->
                    when {
                        // When both ids are null the comparator returns -1 rather than 0. The
                        // relative order of two null-id items is therefore left to the sort.
                        left.id == null && right.id == null -> -1
                        left.id == null -> 1
                        right.id == null -> -1
                        else -> left.id!!.compareTo(right.id!!)
                    }
                }
                .asReversed()
        return messages
                .mapIndexed { index, item ->
                    // Neighbour at the previous position of the reversed list
                    val next = messages.getOrNull(index - 1)
                    when {
                        // "telemed-patient-end-order" passes the filter but has no branch of its
                        // own. It falls through to the file or text branches.
                        item.serviceMessage == "telemed-doctor-start-order" -> createIncomingDoctor(item)
                        item.serviceMessage == "buttonPayOrder" -> ChatMessagePresModel.PaymentButton(
                            date = formatDate(item.dateInsert),
                            title = item.message
                        )
                        item.serviceMessage == "paymentForServices" -> ChatMessagePresModel.PaymentService(
                            date = formatDate(item.dateInsert),
                            idOrder = item.message?.split("|")?.first(),
                            zone = item.message?.split("|")?.last(),
                            userPhoto = MessageOwnerPresModel(
                                photoUrl = item.userPhoto,
                                userName = item.name ?: ""
                            ),
                            showName = !item.userPhoto.isNullOrEmpty(),
                            showNip = next == null || next.userType != item.userType,
                            backgroundCorners = MessageBackgroundCorners(
                                radiusLeftTop = 20,
                                radiusLeftBottom = 20,
                                radiusRightTop = 20,
                                radiusRightBottom = 20
                            )
                        )
                        item.serviceMessage == "visible-service" -> ChatMessagePresModel.IncomingService(
                            date = formatDate(item.dateInsert),
                            text = item.message ?: ""
                        )
                        item.serviceMessage == "reviewForServices" -> ChatMessagePresModel.ReviewButton(
                            date = formatDate(item.dateInsert),
                            text = item.message
                        )
                        // Service tags are checked before files, so a tagged message that has a
                        // file uses its service layout.
                        item.file != null -> {
                            if (item.file?.isPicture() == true) {
                                if (item.userType == "client") {
                                    createOutgoingImage(
                                        item,
                                        next
                                    )
                                } else {
                                    createIncomingImage(
                                        item,
                                        next
                                    )
                                }
                            } else {
                                if (item.userType == "client") {
                                    createOutgoingFile(
                                        item,
                                        next
                                    )
                                } else {
                                    createIncomingFile(
                                        item,
                                        next
                                    )
                                }
                            }
                        }
                        item.userType == "client" -> {
                            if (item.message?.contains("[answer]") == true) {
                                // If no quoted message is found, the plain text builder is used
                                // instead. That builder still strips everything up to "[answer]".
                                val answer = findAnswer(from, item)
                                if (answer != null) {
                                    createAnswerOutgoingText(item, answer, next)
                                } else {
                                    createOutgoingText(item, next)
                                }
                            } else {
                                createOutgoingText(item, next)
                            }
                        }
                        else -> {
                            if (item.message?.contains("[answer]") == true) {
                                val answer = findAnswer(from, item)
                                if (answer != null) {
                                    createAnswerIncomingText(item, answer, next)
                                } else {
                                    createIncomingText(item, next)
                                }
                            } else {
                                createIncomingText(item, next)
                            }
                        }
                    }
                }
    }

    /**
     * A null date maps to an empty string, so the model never holds null here.
     */
    private fun formatDate(dateInsert: LocalDateTime?): String {
        return dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: ""
    }

    private fun findAnswer(from: List<ChatMessage>, item: ChatMessage): ChatMessage? {
        // For example, "d-42[answer]hello" gives "42". The check below is a substring match, so
        // "42" also matches a realMessageId such as "1421".
        val realMessage =
            item.message?.substringBefore("[answer]")?.replace("d-", "") ?: return null
        // This searches the unfiltered input, so the quoted message may be one that the filter
        // dropped.
        return from.firstOrNull { it.realMessageId?.contains(realMessage) == true }
    }

    /**
     * Each type predicate is tried in order, so the first match wins. A file that matches none of
     * them, or a null file, maps to UNKNOWN.
     */
    private fun fileType(file: ChatFile?) =
        when {
            file == null -> ChatFile.FileType.UNKNOWN
            file.isDoc() -> ChatFile.FileType.DOC
            file.isXls() -> ChatFile.FileType.XLS
            file.isPdf() -> ChatFile.FileType.PDF
            file.isDicom() -> {
                ChatFile.FileType.DICOM
            }
            else -> ChatFile.FileType.UNKNOWN
        }

    private fun createIncomingDoctor(message: ChatMessage) = ChatMessagePresModel.IncomingDoctor(
        realMessageId = message.realMessageId,
        userId = message.userId,
        date = formatDate(message.dateInsert),
        userPhoto = MessageOwnerPresModel(
            photoUrl = message.userPhoto,
            userName = message.name ?: ""
        ),
        photo = message.serviceData?.get("photo"),
        fio = message.serviceData?.get("fio") ?: "",
        spec = message.serviceData?.get("spec") ?: ""
    )

    /**
     * This relies on the file branch in map having already checked that message.file is not null.
     */
    private fun createOutgoingImage(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.OutgoingImage(
            realMessageId = message.realMessageId,
            userId = message.userId,
            date = formatDate(message.dateInsert),
            userPhoto = MessageOwnerPresModel(
                photoUrl = message.userPhoto,
                userName = message.name ?: ""
            ),
            showNip = nextMessage == null || nextMessage.userId != message.userId,
            image = message.file!!.path,
            status = mapStatus(message.status),
            namePicture = message.file?.name ?: ""
        )

    private fun createIncomingImage(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.IncomingImage(
            realMessageId = message.realMessageId,
            userId = message.userId,
            date = message.dateInsert?.let {
                dateTimeFormatter.toHumanReadableFormat(it)
            }?.lowercase(Locale.ROOT) ?: "",
            showNip = nextMessage == null || nextMessage.userType != message.userType,
            image = message.file!!.path,
            showName = !message.userPhoto.isNullOrEmpty(),
            namePicture = message.file?.name ?: "",
            userPhoto = MessageOwnerPresModel(
                photoUrl = message.userPhoto,
                userName = message.name ?: ""
            )
        )

    private fun createIncomingFile(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.IncomingFile(
            realMessageId = message.realMessageId,
            userId = message.userId,
            date = formatDate(message.dateInsert),
            showNip = nextMessage == null || nextMessage.userType != message.userType,
            nameFile = message.file?.name ?: "",
            fileType = fileType(message.file),
            path = message.file?.path ?: "",
            userAvatar = MessageOwnerPresModel(
                photoUrl = message.userPhoto,
                userName = message.name ?: ""
            ),
            showNipAndName = !message.userPhoto.isNullOrEmpty(),
            backgroundCorners = MessageBackgroundCorners(
                radiusLeftTop = 20,
                radiusLeftBottom = 20,
                radiusRightTop = 20,
                radiusRightBottom = 20
            ),
            statusDownload = if (downloadFileManager.getDownloadedFile(message.realMessageId + "_" + message.file?.name) != null) DownloadStatus.DOWNLOADED else DownloadStatus.NOT_DOWNLOADED,
            fileDownloaded = downloadFileManager.getDownloadedFile(message.realMessageId + "_" + message.file?.name)
        )

    private fun createOutgoingFile(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.OutgoingFile(
            realMessageId = message.realMessageId,
            userId = message.userId,
            date = formatDate(message.dateInsert),
            userPhoto = MessageOwnerPresModel(
                photoUrl = message.userPhoto,
                userName = message.name ?: ""
            ),
            showNip = nextMessage == null || nextMessage.userId != message.userId,
            status = mapStatus(message.status),
            nameFile = message.file?.name ?: "",
            path = message.file?.path ?: "",
            fileType = fileType(message.file),
            backgroundCorners = MessageBackgroundCorners(
                radiusLeftTop = 20,
                radiusLeftBottom = 20,
                radiusRightTop = 20,
                radiusRightBottom = 20
            ),
            statusDownload = if (downloadFileManager.getDownloadedFile(message.realMessageId + "_" + message.file?.name) != null) DownloadStatus.DOWNLOADED else DownloadStatus.NOT_DOWNLOADED,
            fileDownloaded = downloadFileManager.getDownloadedFile(message.realMessageId + "_" + message.file?.name)
        )

    private fun createOutgoingText(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.OutgoingText(
            realMessageId = message.realMessageId,
            userId = message.userId,
            date = formatDate(message.dateInsert),
            userPhoto = MessageOwnerPresModel(
                photoUrl = message.userPhoto,
                userName = message.name ?: ""
            ),
            text = message.message?.substringAfter("[answer]") ?: "",
            showNip = nextMessage == null || nextMessage.userType != message.userType,
            backgroundCorners = MessageBackgroundCorners(
                radiusLeftTop = 20,
                radiusLeftBottom = 20,
                radiusRightTop = 20,
                radiusRightBottom = 20
            ),
            status = mapStatus(message.status)
        )

    private fun createAnswerOutgoingText(
        message: ChatMessage,
        answer: ChatMessage?,
        nextMessage: ChatMessage?
    ) = ChatMessagePresModel.AnswerOutgoingText(
        realMessageId = message.realMessageId,
        userId = message.userId,
        date = formatDate(message.dateInsert),
        userPhoto = MessageOwnerPresModel(
            photoUrl = message.userPhoto,
            userName = message.name ?: ""
        ),
        text = message.message?.substringAfter("[answer]") ?: "",
        answerInfo = answer?.name + "  " + answer?.dateInsert?.let {
            dateTimeFormatter.toHumanReadableFormat(
                it
            )
        },
        answer = answer?.message ?: "",
        showNip = nextMessage == null || nextMessage.userType != message.userType,
        backgroundCorners = MessageBackgroundCorners(
            radiusLeftTop = 20,
            radiusLeftBottom = 20,
            radiusRightTop = 20,
            radiusRightBottom = 20
        ),
        status = mapStatus(message.status)
    )

    private fun createIncomingText(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.IncomingText(
            realMessageId = message.realMessageId,
            userId = message.userId,
            date = formatDate(message.dateInsert),
            userPhoto = MessageOwnerPresModel(
                photoUrl = message.userPhoto,
                userName = message.name ?: ""
            ),
            text = message.message?.substringAfter("[answer]") ?: "",
            showName = !message.userPhoto.isNullOrEmpty(),
            showNip = nextMessage == null || nextMessage.userType != message.userType,
            backgroundCorners = MessageBackgroundCorners(20, 20, 20, 20),
        )

    private fun createAnswerIncomingText(
        message: ChatMessage,
        answer: ChatMessage?,
        nextMessage: ChatMessage?
    ) = ChatMessagePresModel.AnswerIncomingText(
        realMessageId = message.realMessageId,
        userId = message.userId,
        date = formatDate(message.dateInsert),
        userPhoto = MessageOwnerPresModel(
            photoUrl = message.userPhoto,
            userName = message.name ?: ""
        ),
        text = message.message?.substringAfter("[answer]") ?: "",
        answerInfo = answer?.name + "  " + answer?.dateInsert?.let {
            dateTimeFormatter.toHumanReadableFormat(
                it
            )
        },
        answer = answer?.message ?: "",
        showNip = nextMessage == null || nextMessage.userType != message.userType,
        backgroundCorners = MessageBackgroundCorners(20, 20, 20, 20),
        showName = !message.userPhoto.isNullOrEmpty()
    )

    /**
     * The mapping is exhaustive over ChatMessage.Status. Only RECEIVED changes its name, becoming
     * SENT.
     */
    private fun mapStatus(status: ChatMessage.Status) = when (status) {
        ChatMessage.Status.RECEIVED -> OutgoingMessage.Status.SENT
        ChatMessage.Status.READ -> OutgoingMessage.Status.READ
        ChatMessage.Status.FAILED -> OutgoingMessage.Status.FAILED
        ChatMessage.Status.SENDING -> OutgoingMessage.Status.SENDING
        ChatMessage.Status.UNKNOWN -> OutgoingMessage.Status.UNKNOWN
    }

    /**
     * These are the only service tags that survive filtering in map.
     */
    companion object {
        private val ALLOWED_SERVICE_MESSAGES = listOf(
            "telemed-doctor-start-order",
            "telemed-patient-end-order",
            "visible-service", "buttonPayOrder", "paymentForServices","reviewForServices"
        )
    }
}
