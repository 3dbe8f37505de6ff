/*
 * Picks the notification channel: DEFAULT, or URGENT with maximum importance.
 */
package ru.velnevan.app.android.notifications

enum class NotificationType {
    DEFAULT,
    URGENT
}
