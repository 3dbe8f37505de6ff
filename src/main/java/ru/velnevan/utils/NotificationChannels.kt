/*
 * Exposes the NotificationChannel constructor to Java as a static call. It only builds the
 * channel; registering it with the notification manager is left to the caller.
 */
package ru.velnevan.utils

import android.app.NotificationChannel

/**
 * The first helper wraps the NotificationChannel constructor; the second does nothing.
 */
object NotificationChannels {
    /**
     * NotificationChannel exists from API 26, so callers must check the version first.
     */
    @JvmStatic
    fun create(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun m() {
    }
}
