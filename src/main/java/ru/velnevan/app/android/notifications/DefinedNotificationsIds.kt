/*
 * Groups three distinct integer constants as named notification ids.
 */
package ru.velnevan.app.android.notifications

object DefinedNotificationsIds {
    const val SHOW_NOTIFICATIONS = 3003
    const val INCOMING_TELEMED_CALL = 1001
    const val SAVE_FILE = 2002
}
