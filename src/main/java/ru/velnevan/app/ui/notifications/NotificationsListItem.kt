/*
 * Rows for the notifications list: either a text header, or a notification with id, texts, a new
 * flag and divider visibility.
 */
package ru.velnevan.app.ui.notifications

sealed class NotificationsListItem {

    data class Header(
        val text: String
    ) : NotificationsListItem()

    data class Notification(
        val id: Long,
        val title: String,
        val subtitle: String,
        val isNew: Boolean,
        val isDividerVisible: Boolean
    ) : NotificationsListItem()

}
