/*
 * A chat message model with the enum of its delivery states and the string constants that its
 * userType and serviceMessage fields are checked against. Only status is var, so delivery state
 * can be changed on an existing instance while every other field stays fixed.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDateTime

/**
 * Nearly every field is nullable. Only userType and status must be given. file defaults to null
 * when omitted.
 */
class ChatMessage(
    val id: Long?,
    val realMessageId: String?,
    val dateInsert: LocalDateTime?,
    val messageId: String?,
    val chatId: Long?,
    val message: String?,
    val serviceMessage: String?,
    val userType: String,
    val name: String?,
    val image: String?,
    val userPhoto: String?,
    val userId: Long?,
    val answerType: String?,
    var status: Status,
    val clientStatus: String?,
    val questionId: Long?,
    val file: ChatFile? = null,
    val serviceData: Map<String, String>?,
    val priceService: String?
) {
    /**
     * Plain strings rather than enums, so an unrecognised value from a sender still fits in the
     * field and simply matches none of these constants.
     */
    companion object {
        const val USER_TYPE_BOT = "bot"
        const val USER_TYPE_ANAMNESIS_BOT = "anamnesisBot"
        const val USER_TYPE_CLIENT = "client"
        const val USER_TYPE_OPERATOR = "operator"
        const val USER_TYPE_SERVICE = "service"
        const val USER_TYPE_TELEMED_DOCTOR = "telemedDoctor"

        /**
         * Compared against serviceMessage. The values mix hyphens and one underscore
         * (system_info), so they must be matched exactly as written.
         */
        const val SERVICE_MESSAGE_TYPE_OPERATOR_IN_CHAT = "operator-in-chat"
        const val SERVICE_MESSAGE_TYPE_START_ORDERING = "start-ordering"
        const val SERVICE_MESSAGE_TYPE_TELEMED_CHANNEL = "telemed-channel"
        const val SERVICE_MESSAGE_TYPE_TELEMED_ACCEPT = "telemed-accept"
        const val SERVICE_MESSAGE_TYPE_TELEMED_CANCEL = "telemed-cancel"
        const val SERVICE_MESSAGE_TYPE_TELEMED_DOCTOR_START_ORDER = "telemed-doctor-start-order"

        const val SERVICE_MESSAGE_TYPE_TELEMED_DOCTOR_ENTER_CHAT = "telemed-doctor-enter-chat"
        const val SERVICE_MESSAGE_TYPE_TELEMED_PATIENT_AND_ORDER = "telemed-patient-end-order"
        const val SERVICE_MESSAGE_TYPE_TELEMED_DOCTOR_END_ORDER = "telemed-doctor-end-order"
        const val SERVICE_MESSAGE_TYPE_TELEMED_DOCTOR_CLOSE_CHAT = "telemed-doctor-close-chat"
        const val SERVICE_MESSAGE_TYPE_DOCTOR_WAITING = "doctor-waiting"
        const val SERVICE_MESSAGE_TYPE_DOCTOR_IN_CHAT = "doctor-in-chat"
        const val SERVICE_MESSAGE_TYPE_SYSTEM_INFO = "system_info"
        const val SERVICE_MESSAGE_TYPE_OPERATOR_LEFT_CHAT = "operator-left-chat"
        const val SERVICE_MESSAGE_TYPE_CHAT_TO_ARCHIVE = "chat-to-archive"

        /**
         * Holds the same string as SERVICE_MESSAGE_TYPE_TELEMED_CHANNEL, so comparing against
         * either constant gives the same result.
         */
        const val SERVICE_MESSAGE_TELEMED_CHANNEL = "telemed-channel"
        const val SERVICE_MESSAGE_REVIEW_SERVICE = "reviewForServices"
        const val SERVICE_MESSAGE_TYPE_TELEMED_REFERRAL = "telemed-referral"
        const val SERVICE_MESSAGE_PAYMENT_FOR_SERVICES = "paymentForServices"
        const val SERVICE_MESSAGE_VISIBLE_SERVICE = "visible-service"
        const val SERVICE_MESSAGE_BUTTON_CANCEL_ORDER = "buttonCancelOrder"
        const val SERVICE_MESSAGE_BUTTON_PAY_ORDER = "buttonPayOrder"
    }

    /**
     * UNKNOWN gives a value for states that fit none of the others, since status is not nullable.
     */
    enum class Status {
        SENDING, RECEIVED, READ, FAILED, UNKNOWN
    }
}
