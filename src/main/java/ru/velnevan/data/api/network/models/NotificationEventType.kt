/*
 * Notification event kinds: incoming call, its cancellation, order started, order assistant, and
 * UNKNOWN.
 */
package ru.velnevan.data.api.network.models

enum class NotificationEventType{
    TYPE_INCOMING_CALL,
    TYPE_CANCEL_INCOMING_CALL,
    TYPE_ORDER_STARTED,
    TYPE_ORDER_ASSISTANT,
    UNKNOWN
}
