/*
 * Defines the chat's message kinds as one sealed family of presentation models, one subclass per
 * kind of row. The base class holds the shared id, clientId and date, plus three click callbacks
 * that each instance hands back to its listener. Each subclass also implements either
 * IncomingMessage or OutgoingMessage to mark its direction. Only outgoing kinds carry a send
 * status. Only the two file kinds have mutable fields, for download state and the local copy.
 */
package ru.velnevan.widgets.chat

import java.io.File

import ru.velnevan.data.api.network.models.ChatFile
import ru.velnevan.widgets.base.ItemData

/**
 * Because the class is sealed, a when over it can list every kind and be exhaustive. Both
 * identifiers default to null, and IncomingService passes only date, so a service message never
 * has an id or clientId.
 */
sealed class ChatMessagePresModel(
    val id: String? = null,
    val clientId: Long? = null,
    val date: String,
) : ItemData {

    /**
     * The callbacks are vars set after construction rather than constructor parameters, and each
     * receives the instance itself. Until a caller assigns one, it is a no-op, so an unwired click
     * does nothing and does not fail.
     */
    var onClick: (ChatMessagePresModel) -> Unit = { }
    /**
     * Same contract as onClick, invoked for the answer action.
     */
    var onAnswerClick: (ChatMessagePresModel) -> Unit = { }
    /**
     * Same contract as onClick, invoked for the copy action.
     */
    var onCopyClick: (ChatMessagePresModel) -> Unit = { }

    // service
    class IncomingService(
        date: String,
        val text: String,
    ) : ChatMessagePresModel(date = date),
        IncomingMessage

    // with/out avatar
    class OutgoingText(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val owner: MessageOwnerPresModel,
        val text: String,
        val nameAndDateVisible: Boolean,
        val messageBackgroundCorners: MessageBackgroundCorners,
        val status: OutgoingMessage.Status,
    ) : ChatMessagePresModel(id, clientId, date),
        OutgoingMessage

    /**
     * Mirrors OutgoingText but has no status and adds ownerAvatarVisible, so avatar display is
     * decided per message when the model is built.
     */
    class IncomingText(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val owner: MessageOwnerPresModel,
        val text: String,
        val ownerAvatarVisible: Boolean,
        val nameAndDateVisible: Boolean,
        val messageBackgroundCorners: MessageBackgroundCorners,
    ) : ChatMessagePresModel(id, clientId, date),
        IncomingMessage

    /**
     * Unlike the other owner-bearing kinds, it has no visibility flags or background corners, and
     * its avatar is nullable.
     */
    class IncomingDoctor(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val owner: MessageOwnerPresModel,
        val avatar: String?,
        val specialization: String,
        val doctorName: String,
    ) : ChatMessagePresModel(id, clientId, date),
        IncomingMessage

    /**
     * Unlike OutgoingText, it carries no messageBackgroundCorners, so corner shape is not part of
     * an image row's model.
     */
    class OutgoingImage(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val fileName: String,
        val owner: MessageOwnerPresModel,
        val imageUrl: String,
        val nameAndDateVisible: Boolean,
        val status: OutgoingMessage.Status,
    ) : ChatMessagePresModel(id, clientId, date),
        OutgoingMessage

    /**
     * Has the same fields as OutgoingImage, except that ownerAvatarVisible replaces the send
     * status.
     */
    class IncomingImage(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val fileName: String,
        val owner: MessageOwnerPresModel,
        val imageUrl: String,
        val ownerAvatarVisible: Boolean,
        val nameAndDateVisible: Boolean,
    ) : ChatMessagePresModel(id, clientId, date),
        IncomingMessage

    // replies to another message
    class AnswerOutgoingText(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val owner: MessageOwnerPresModel,
        val text: String,
        val answerName: String,
        val answerText: String,
        val nameAndDateVisible: Boolean,
        val messageBackgroundCorners: MessageBackgroundCorners,
        val status: OutgoingMessage.Status,
    ) : ChatMessagePresModel(id, clientId, date), OutgoingMessage

    /**
     * The quoted message appears only as answerName and answerText strings, not as a reference to
     * another model, so later edits to that message do not reach here.
     */
    class AnswerIncomingText(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val owner: MessageOwnerPresModel,
        val text: String,
        val answerName: String,
        val answerText: String,
        val ownerAvatarVisible: Boolean,
        val nameAndDateVisible: Boolean,
        val messageBackgroundCorners: MessageBackgroundCorners,
    ) : ChatMessagePresModel(id, clientId, date), IncomingMessage

    // docs
    class OutgoingFile(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val owner: MessageOwnerPresModel,
        val fileType: ChatFile.FileType,
        val fileName: String,
        val fileUrl: String,
        val nameAndDateVisible: Boolean,
        val status: OutgoingMessage.Status,
        val messageBackgroundCorners: MessageBackgroundCorners,
        var downloadingStatus: DownloadStatus,
        var localFile: File?,
    ) : ChatMessagePresModel(id, clientId, date),
        OutgoingMessage

    /**
     * downloadingStatus and localFile are vars, so they can be updated in place on this instance.
     * Nothing shown keeps localFile in step with the status.
     */
    class IncomingFile(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val owner: MessageOwnerPresModel,
        val fileType: ChatFile.FileType,
        val fileName: String,
        val fileUrl: String,
        val ownerAvatarVisible: Boolean,
        val nameAndDateVisible: Boolean,
        val messageBackgroundCorners: MessageBackgroundCorners,
        var downloadingStatus: DownloadStatus,
        var localFile: File?,
    ) : ChatMessagePresModel(id, clientId, date),
        IncomingMessage

    // buttons
    class ReviewButton(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val doctorId: String?,
    ) :
        ChatMessagePresModel(id, clientId, date), IncomingMessage

    /**
     * Carries only a nullable orderId. It has the same shape as PaymentButton, but as a separate
     * subclass it can be told apart by type.
     */
    class CancelButton(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val orderId: String?,
    ) :
        ChatMessagePresModel(id, clientId, date), IncomingMessage

    // telemed
    class TelemedChannel(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val owner: MessageOwnerPresModel,
        val text: String,
    ) : ChatMessagePresModel(id, clientId, date), IncomingMessage

    // payment
    class PaymentButton(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val orderId: String?,
    ) : ChatMessagePresModel(id, clientId, date), IncomingMessage

    /**
     * price is a nullable String, so it is passed through as text rather than as a number.
     */
    class PaymentService(
        id: String? = null,
        clientId: Long? = null,
        date: String,
        val orderId: String?,
        val price: String?,
        val owner: MessageOwnerPresModel,
        val ownerAvatarVisible: Boolean,
        val nameAndDateVisible: Boolean,
        val messageBackgroundCorners: MessageBackgroundCorners,
    ) : ChatMessagePresModel(id, clientId, date), IncomingMessage
}
