/*
 * Abstracts building and posting notifications. Callers get a preconfigured
 * NotificationCompat.Builder and pass it to notify with an integer code; the same code later
 * cancels that notification. Default arguments let most callers give only a type and text.
 */
package ru.velnevan.app.android.notifications

import android.app.PendingIntent
import androidx.core.app.NotificationCompat

interface NotificationManagerWrapper {
    fun getBuilderWithDefaults(
        type: NotificationType = NotificationType.DEFAULT,
        title: String? = null,
        message: String? = null,
        showBadge: Boolean = true,
        group: String? = null
    ): NotificationCompat.Builder

    fun getBuilderCustom(
        type: NotificationType = NotificationType.DEFAULT,
        title: String,
        message: String,
        showBadge: Boolean = true,
        group: String? = null,
        pendingIntent: PendingIntent
    ): NotificationCompat.Builder

    fun notify(code: Int, builder: NotificationCompat.Builder)

    fun notify(code: Int, builder: NotificationCompat.Builder, flags: Int)

    fun cancel(code: Int)

    fun cancelAll()
}
