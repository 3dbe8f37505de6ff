/*
 * Notification with text and event time. isRead is a var, so it can be marked read in place.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDateTime

class Notification(
        val id: Long,
        val notificationText: String,
        val eventTime: LocalDateTime,
        var isRead: Boolean
)
