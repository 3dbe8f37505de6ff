/*
 * Turns chat messages from the network layer into the presentation models the chat widget draws.
 * map drops service messages outside an allowlist and orders the rest by id from newest to oldest.
 * It then picks one factory per message by its service tag, attached file and sender. Each factory
 * gets the message and the neighbour one position earlier in that order, which decides whether the
 * sender's name and date are shown. Dates go through the injected formatter, and file messages ask
 * the injected download manager whether a local copy exists.
 */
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

/**
 * Koin component so that its two dependencies can be injected by property delegation; it holds no
 * other state, so map can be called again with fresh lists.
 */
class ChatMessagesToPresModelMapper : KoinComponent {

    /**
     * Resolved lazily by Koin on first access and used for every date placed in the models.
     */
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    /**
     * Consulted twice per file message, looking for a copy stored under the key
     * realMessageId_fileName.
     */
    private val downloadFileManager: DownloadFileManager by inject()

    /**
     * The result has one model per message that survives the filter, in descending id order with
     * null ids first; an empty input gives an empty list.
     */
    fun map(from: List<ChatMessage>): List<ChatMessagePresModel> {
        val messages = from
                .filter {
                    // Plain messages pass when they have no service tag and are not from the
                    // service user. Anything else passes only if its tag is in
                    // ALLOWED_SERVICE_MESSAGES, so a service-user message with no tag is dropped,
                    // because the list holds no null or empty entry.
                    if (it.serviceMessage.isNullOrEmpty() && it.userType != "service")
                        true
                    else ALLOWED_SERVICE_MESSAGES.contains(it.serviceMessage)
                }
                .sortedWith { left, right ->
                    when {
                        left.id == null && right.id == null -> -1
                        // Ids are compared in ascending order and messages without an id sort
                        // after all those that have one, so after the reversal below they lead the
                        // list.
                        left.id == null -> 1
                        right.id == null -> -1
                        else -> left.id!!.compareTo(right.id!!)
                    }
                }
                .asReversed()
        // asReversed gives a reversed view, so index 0 holds the largest id: sorted ids 3, 5, null
        // become null, 5, 3.
        return messages
                .mapIndexed { index, item ->
                    // Neighbour at the previous position of the reversed list
                    val next = messages.getOrNull(index - 1)
                    // Service tags are checked before files and sender type. A message tagged
                    // telemed-patient-end-order passes the filter but matches no tag branch here,
                    // so the file or text branches below render it.
                    when {
                        item.serviceMessage == "telemed-doctor-start-order" -> createIncomingDoctor(item)
                        // Payment and review buttons carry the raw message text as their id.
                        item.serviceMessage == "buttonPayOrder" -> ChatMessagePresModel.PaymentButton(
                            date = formatDate(item.dateInsert),
                            orderId = item.message
                        )
                        // The message holds orderId and price joined by a pipe: "77|1500" gives
                        // orderId 77 and price 1500. With no pipe, both fields get the whole text.
                        item.serviceMessage == "paymentForServices" -> ChatMessagePresModel.PaymentService(
                            date = formatDate(item.dateInsert),
                            orderId = item.message?.split("|")?.first(),
                            price = item.message?.split("|")?.last(),
                            owner = MessageOwnerPresModel(
                                avatar = item.userPhoto,
                                name = item.name ?: ""
                            ),
                            ownerAvatarVisible = !item.userPhoto.isNullOrEmpty(),
                            nameAndDateVisible = next == null || next.userType != item.userType,
                            messageBackgroundCorners = MessageBackgroundCorners(
                                leftTop = 20,
                                leftBottom = 20,
                                rightTop = 20,
                                rightBottom = 20
                            )
                        )
                        item.serviceMessage == "visible-service" -> ChatMessagePresModel.IncomingService(
                            date = formatDate(item.dateInsert),
                            text = item.message ?: ""
                        )
                        item.serviceMessage == "reviewForServices" -> ChatMessagePresModel.ReviewButton(
                            date = formatDate(item.dateInsert),
                            doctorId = item.message
                        )
                        // This branch checks that a file is present, which the image factories
                        // rely on when they read file!!.path.
                        item.file != null -> {
                            // Pictures become image models and everything else becomes file
                            // models; within each, a client sender gives an outgoing bubble.
                            if (item.file?.isPicture == true) {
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
                        // A client message containing the [answer] marker is a reply. If the
                        // quoted message cannot be found, it falls back to a plain text bubble,
                        // which still drops the prefix before the marker.
                        item.userType == "client" -> {
                            if (item.message?.contains("[answer]") == true) {
                                // Searches the unfiltered input, so a quoted message that the
                                // filter removed can still be found.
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
                            // Every non-client sender lands here, including service-user messages
                            // tagged telemed-patient-end-order.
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

    private fun formatDate(dateInsert: LocalDateTime?): String {
        // Null dates become an empty string instead of reaching the formatter.
        return dateInsert?.let { dateTimeFormatter.toHumanReadableFormat(it) } ?: ""
    }

    /**
     * Returns the first message in from whose realMessageId, with every d- removed, equals the id
     * before the marker. It returns null when the message text is null or nothing matches.
     */
    private fun findAnswer(from: List<ChatMessage>, item: ChatMessage): ChatMessage? {
        // For example, "d-42[answer]hello" gives "42". The check below needs the whole id to
        // match, so "42" does not match a realMessageId such as "1421".
        val realMessage =
            item.message?.substringBefore("[answer]")?.replace("d-", "") ?: return null
        return from.firstOrNull { it.realMessageId?.replace("d-", "") == realMessage }
    }

    /**
     * Flags are tried in the order doc, xls, pdf, dicom, so a file with more than one flag set
     * takes the first; a null file or a file with no flag gives UNKNOWN.
     */
    private fun fileType(file: ChatFile?) =
        when {
            file == null -> ChatFile.FileType.UNKNOWN
            file.isDoc -> ChatFile.FileType.DOC
            file.isXls -> ChatFile.FileType.XLS
            file.isPdf -> ChatFile.FileType.PDF
            file.isDicom -> {
                ChatFile.FileType.DICOM
            }
            else -> ChatFile.FileType.UNKNOWN
        }

    /**
     * Doctor card details come from the serviceData keys photo, fio and spec. A missing name or
     * specialisation becomes an empty string, while a missing photo stays null.
     */
    private fun createIncomingDoctor(message: ChatMessage) = ChatMessagePresModel.IncomingDoctor(
        id = message.realMessageId,
        clientId = message.userId,
        date = formatDate(message.dateInsert),
        owner = MessageOwnerPresModel(
            avatar = message.userPhoto,
            name = message.name ?: ""
        ),
        avatar = message.serviceData?.get("photo"),
        doctorName = message.serviceData?.get("fio") ?: "",
        specialization = message.serviceData?.get("spec") ?: ""
    )

    /**
     * Outgoing images group by userId rather than userType, so consecutive images from two
     * different client users each show a name and date.
     */
    private fun createOutgoingImage(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.OutgoingImage(
            id = message.realMessageId,
            clientId = message.userId,
            date = formatDate(message.dateInsert),
            owner = MessageOwnerPresModel(
                avatar = message.userPhoto,
                name = message.name ?: ""
            ),
            nameAndDateVisible = nextMessage == null || nextMessage.userId != message.userId,
            imageUrl = message.file!!.path,
            status = mapStatus(message.status),
            fileName = message.file?.name ?: ""
        )

    private fun createIncomingImage(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.IncomingImage(
            id = message.realMessageId,
            clientId = message.userId,
            date = message.dateInsert?.let {
                // Unlike the other factories, this lowercases the formatted date with Locale.ROOT,
                // so the result does not depend on the device locale.
                dateTimeFormatter.toHumanReadableFormat(it)
            }?.lowercase(Locale.ROOT) ?: "",
            nameAndDateVisible = nextMessage == null || nextMessage.userType != message.userType,
            imageUrl = message.file!!.path,
            ownerAvatarVisible = !message.userPhoto.isNullOrEmpty(),
            fileName = message.file?.name ?: "",
            owner = MessageOwnerPresModel(
                avatar = message.userPhoto,
                name = message.name ?: ""
            )
        )

    /**
     * Shares the download key realMessageId_fileName with createOutgoingFile; for example, id 17
     * and scan.pdf give 17_scan.pdf. A found file both marks the model DOWNLOADED and is passed as
     * localFile.
     */
    private fun createIncomingFile(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.IncomingFile(
            id = message.realMessageId,
            clientId = message.userId,
            date = formatDate(message.dateInsert),
            nameAndDateVisible = nextMessage == null || nextMessage.userType != message.userType,
            fileName = message.file?.name ?: "",
            fileType = fileType(message.file),
            fileUrl = message.file?.path ?: "",
            owner = MessageOwnerPresModel(
                avatar = message.userPhoto,
                name = message.name ?: ""
            ),
            ownerAvatarVisible = !message.userPhoto.isNullOrEmpty(),
            messageBackgroundCorners = MessageBackgroundCorners(
                leftTop = 20,
                leftBottom = 20,
                rightTop = 20,
                rightBottom = 20
            ),
            downloadingStatus = if (downloadFileManager.getDownloadedFile(message.realMessageId + "_" + message.file?.name) != null) DownloadStatus.DOWNLOADED else DownloadStatus.NOT_DOWNLOADED,
            localFile = downloadFileManager.getDownloadedFile(message.realMessageId + "_" + message.file?.name)
        )

    /**
     * Like createOutgoingImage, this groups name and date by userId, and its delivery state comes
     * from mapStatus.
     */
    private fun createOutgoingFile(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.OutgoingFile(
            id = message.realMessageId,
            clientId = message.userId,
            date = formatDate(message.dateInsert),
            owner = MessageOwnerPresModel(
                avatar = message.userPhoto,
                name = message.name ?: ""
            ),
            nameAndDateVisible = nextMessage == null || nextMessage.userId != message.userId,
            status = mapStatus(message.status),
            fileName = message.file?.name ?: "",
            fileUrl = message.file?.path ?: "",
            fileType = fileType(message.file),
            messageBackgroundCorners = MessageBackgroundCorners(
                leftTop = 20,
                leftBottom = 20,
                rightTop = 20,
                rightBottom = 20
            ),
            downloadingStatus = if (downloadFileManager.getDownloadedFile(message.realMessageId + "_" + message.file?.name) != null) DownloadStatus.DOWNLOADED else DownloadStatus.NOT_DOWNLOADED,
            localFile = downloadFileManager.getDownloadedFile(message.realMessageId + "_" + message.file?.name)
        )

    /**
     * substringAfter returns the whole text when the marker is absent. Plain messages therefore
     * pass through unchanged, and replies lose their id prefix: d-42[answer]hello shows hello.
     */
    private fun createOutgoingText(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.OutgoingText(
            id = message.realMessageId,
            clientId = message.userId,
            date = formatDate(message.dateInsert),
            owner = MessageOwnerPresModel(
                avatar = message.userPhoto,
                name = message.name ?: ""
            ),
            text = message.message?.substringAfter("[answer]") ?: "",
            nameAndDateVisible = nextMessage == null || nextMessage.userType != message.userType,
            messageBackgroundCorners = MessageBackgroundCorners(
                leftTop = 20,
                leftBottom = 20,
                rightTop = 20,
                rightBottom = 20
            ),
            status = mapStatus(message.status)
        )

    /**
     * The header for the quoted message is its sender name and formatted date joined by two
     * spaces. answerText is the quoted message's raw text, marker included if it was itself a
     * reply.
     */
    private fun createAnswerOutgoingText(
        message: ChatMessage,
        answer: ChatMessage?,
        nextMessage: ChatMessage?
    ) = ChatMessagePresModel.AnswerOutgoingText(
        id = message.realMessageId,
        clientId = message.userId,
        date = formatDate(message.dateInsert),
        owner = MessageOwnerPresModel(
            avatar = message.userPhoto,
            name = message.name ?: ""
        ),
        text = message.message?.substringAfter("[answer]") ?: "",
        answerName = answer?.name + "  " + answer?.dateInsert?.let {
            dateTimeFormatter.toHumanReadableFormat(
                it
            )
        },
        answerText = answer?.message ?: "",
        nameAndDateVisible = nextMessage == null || nextMessage.userType != message.userType,
        messageBackgroundCorners = MessageBackgroundCorners(
            leftTop = 20,
            leftBottom = 20,
            rightTop = 20,
            rightBottom = 20
        ),
        status = mapStatus(message.status)
    )

    /**
     * Incoming counterpart of createOutgoingText: it has no delivery status and adds avatar
     * visibility from a non-empty userPhoto.
     */
    private fun createIncomingText(message: ChatMessage, nextMessage: ChatMessage?) =
        ChatMessagePresModel.IncomingText(
            id = message.realMessageId,
            clientId = message.userId,
            date = formatDate(message.dateInsert),
            owner = MessageOwnerPresModel(
                avatar = message.userPhoto,
                name = message.name ?: ""
            ),
            text = message.message?.substringAfter("[answer]") ?: "",
            ownerAvatarVisible = !message.userPhoto.isNullOrEmpty(),
            nameAndDateVisible = nextMessage == null || nextMessage.userType != message.userType,
            messageBackgroundCorners = MessageBackgroundCorners(20, 20, 20, 20),
        )

    /**
     * Uses the same quote header and text rules as createAnswerOutgoingText, with avatar
     * visibility in place of a delivery status.
     */
    private fun createAnswerIncomingText(
        message: ChatMessage,
        answer: ChatMessage?,
        nextMessage: ChatMessage?
    ) = ChatMessagePresModel.AnswerIncomingText(
        id = message.realMessageId,
        clientId = message.userId,
        date = formatDate(message.dateInsert),
        owner = MessageOwnerPresModel(
            avatar = message.userPhoto,
            name = message.name ?: ""
        ),
        text = message.message?.substringAfter("[answer]") ?: "",
        answerName = answer?.name + "  " + answer?.dateInsert?.let {
            dateTimeFormatter.toHumanReadableFormat(
                it
            )
        },
        answerText = answer?.message ?: "",
        nameAndDateVisible = nextMessage == null || nextMessage.userType != message.userType,
        messageBackgroundCorners = MessageBackgroundCorners(20, 20, 20, 20),
        ownerAvatarVisible = !message.userPhoto.isNullOrEmpty()
    )

    /**
     * The when is exhaustive over ChatMessage.Status, so a new status will not compile until it is
     * mapped here. RECEIVED is the only value whose name changes, becoming SENT.
     */
    private fun mapStatus(status: ChatMessage.Status) = when (status) {
        ChatMessage.Status.RECEIVED -> OutgoingMessage.Status.SENT
        ChatMessage.Status.READ -> OutgoingMessage.Status.READ
        ChatMessage.Status.FAILED -> OutgoingMessage.Status.FAILED
        ChatMessage.Status.SENDING -> OutgoingMessage.Status.SENDING
        ChatMessage.Status.UNKNOWN -> OutgoingMessage.Status.UNKNOWN
    }

    companion object {
        /**
         * Service tags that survive the filter in map. Only five of them have their own branch
         * there; telemed-patient-end-order falls through to the ordinary text and file branches.
         */
        private val ALLOWED_SERVICE_MESSAGES = listOf(
            "telemed-doctor-start-order",
            "telemed-patient-end-order",
            "visible-service", "buttonPayOrder", "paymentForServices","reviewForServices"
        )
    }
}
