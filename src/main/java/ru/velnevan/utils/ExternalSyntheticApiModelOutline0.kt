package ru.velnevan.utils

import android.app.NotificationChannel

/**
 * The first helper wraps the NotificationChannel constructor; the second does nothing.
 */
object `ViewUtilsKt$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(s: String, sequence: CharSequence, i: Int): NotificationChannel {
        return NotificationChannel(s, sequence, i)
    }

    @JvmStatic
    fun m() {
    }
}
