/*
 * Converts API notifications into the flat list the notifications screen shows. Items are sorted
 * newest first and grouped by calendar date, and each group starts with a formatted date header.
 */
package ru.velnevan.app.ui.notifications

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Notification
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

class NotificationsToPresModelMapper : KoinComponent {

    private val dateTimeFormatter by inject<DateTimeFormatterManager>()

    fun map(from: List<Notification>): List<NotificationsListItem> {
        // groupBy keeps keys in first-seen order, so after the descending sort the date groups
        // also run newest first, and each group keeps its descending time order.
        return from
            .sortedByDescending { it.eventTime }
            .groupBy { it.eventTime.toLocalDate() }
            .flatMap { entry ->
                val header = listOf(
                    NotificationsListItem.Header(
                        dateTimeFormatter.toHumanReadableFormat(
                            date = entry.key,
                            monthForm = DateTimeFormatterManager.MonthForm.SECOND
                        )
                    )
                )

                // Every row except the last one in its date group gets a divider. For a group of
                // three, the flags come out as true, true, false.
                val notifications = entry.value.mapIndexed { index, notification ->
                    NotificationsListItem.Notification(
                        id = notification.id,
                        title = notification.notificationText,
                        subtitle = dateTimeFormatter.toHumanReadableFormat(notification.eventTime),
                        isNew = !notification.isRead,
                        isDividerVisible = index != entry.value.size - 1
                    )
                }

                header + notifications
            }
    }

}
