/*
 * Serializable push payload. The chat id, order id and event type may all be absent.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class Push(
        val chatId: Long? = null,
        val orderId: Long? = null,
        val type: NotificationEventType? = null
) : Serializable
