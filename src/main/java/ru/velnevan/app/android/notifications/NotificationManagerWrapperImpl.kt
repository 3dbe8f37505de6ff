/*
 * Implements NotificationManagerWrapper over the system NotificationManager. Construction deletes
 * and recreates the DEFAULT and URGENT channels, so their settings are reset each time. The two
 * builder methods map a NotificationType to its channel id and return a preconfigured builder: one
 * with standard text, the other with custom RemoteViews layouts that open a PendingIntent. Callers
 * post the built result with notify under an integer code and remove it with cancel or cancelAll.
 */
package ru.velnevan.app.android.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import ru.velnevan.base.R

class NotificationManagerWrapperImpl(private val context: Context) : NotificationManagerWrapper {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        //delete and recreate the notification channels
        recreateChannels()
    }

    private fun getDefaultNotificationIcon(): Int {
        return  R.drawable.ic_notification_small
    }

    override fun getBuilderWithDefaults(
        type: NotificationType,
        title: String?,
        message: String?,
        showBadge: Boolean,
        group: String?
    ): NotificationCompat.Builder {
        // init has already created both channels, so showBadge only takes effect here if that
        // channel has been removed since.
        val channelId = createChannel(type, showBadge = showBadge)
        // A null or blank title falls back to the app name. Every notification is marked as a
        // group summary, in DEFAULT_GROUP_ID unless a group is given.
        return NotificationCompat.Builder(
            context,
            channelId
        )
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .setTicker(message)
            .setColor(ContextCompat.getColor(context, R.color.lead_2))
            .setSmallIcon(getDefaultNotificationIcon())
            .setContentTitle(if (title.isNullOrBlank()) context.getString(ru.velnevan.app.R.string.app_name) else title!!)
            .setAutoCancel(true)
            .setGroup(group ?: DEFAULT_GROUP_ID)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setGroupSummary(true)
            .apply {
                // Below API 26 there are no channels, so vibration is set on each notification;
                // from 26 on, the channel's pattern applies instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    // With four 500 ms values the pattern waits 500 ms, vibrates 500 ms, pauses
                    // 500 ms and vibrates 500 ms.
                    setVibrate(longArrayOf(VIBRATION_DURATION, VIBRATION_DURATION, VIBRATION_DURATION, VIBRATION_DURATION))
                }
            }
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .apply { if (!message.isNullOrBlank()) {
                // Text is set only when it is non-blank; BigTextStyle lets a long message expand
                // past one line.
                setContentText(message)
                setStyle(NotificationCompat.BigTextStyle().bigText(message))
            } }
    }

    override fun getBuilderCustom(
        type: NotificationType,
        title: String,
        message: String,
        showBadge: Boolean,
        group: String?,
        pendingIntent: PendingIntent
    ): NotificationCompat.Builder {
        // The sound is set on the builder; on API 26 and above the channel's own sound setting
        // governs instead.
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channelId = createChannel(type, showBadge = showBadge)
        // message is passed as the first argument, which the helpers put in tvTitle, and title
        // goes to tvMessage.
        return NotificationCompat.Builder(context, channelId)
            .setContent(initNotificationContent(message, title, pendingIntent))
            .setCustomContentView(initNotificationContentView(message, title, pendingIntent))
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setGroupSummary(true)
            .apply {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    // The pattern has no initial delay, then vibrates 1000 ms, pauses 500 ms and
                    // vibrates 1000 ms.
                    setVibrate(longArrayOf(0, VIBRATION_DURATION*2, 500, VIBRATION_DURATION*2))
                }
            }
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSound(soundUri)
    }

    override fun notify(code: Int, builder: NotificationCompat.Builder) {
        // Each call builds a new Notification; posting with a code that is already shown replaces
        // that notification instead of adding another.
        manager.notify(code, builder.build())
    }

    override fun notify(code: Int, builder: NotificationCompat.Builder, flags: Int) {
        // Assigning flags overwrites every flag the builder produced, for example FLAG_AUTO_CANCEL
        // from setAutoCancel, so callers must include each flag they want kept.
        builder.build().apply {
            this.flags = flags
        }.also {
            manager.notify(code, it)
        }
    }

    override fun cancel(code: Int) {
        manager.cancel(code)
    }

    override fun cancelAll() {
        manager.cancelAll()
    }

    private fun createChannel(
        notificationType: NotificationType,
        importance: Int? = null,
        showBadge: Boolean = true
    ): String {
        // Before API 26 there are no channels; the default id is returned only so that the builder
        // still receives a value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return DEFAULT_CHANNEL_ID
        }
        val channelId = when (notificationType) {
            NotificationType.DEFAULT -> DEFAULT_CHANNEL_ID
            NotificationType.URGENT -> URGENT_CHANNEL_ID
        }
        // An existing channel is reused unchanged, so importance and showBadge apply only when a
        // channel is first created.
        if (manager.getNotificationChannel(channelId) != null) {
            return channelId
        }
        val channelName = when (notificationType) {
            NotificationType.DEFAULT -> "Системные сообщения"
            NotificationType.URGENT -> "Системные сообщения (срочные)"
        }
        // A null importance, which is what the builder methods pass, becomes IMPORTANCE_DEFAULT.
        val channel = NotificationChannel(
            channelId,
            channelName,
            importance ?: NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(VIBRATION_DURATION, VIBRATION_DURATION, VIBRATION_DURATION, VIBRATION_DURATION)
        channel.setShowBadge(showBadge)
        channel.enableLights(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        manager.createNotificationChannel(channel)
        return channelId
    }

    private fun recreateChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Android keeps an existing channel's importance, so deleting both channels first is what
        // lets the importances below take effect.
        manager.deleteNotificationChannel(DEFAULT_CHANNEL_ID)
        manager.deleteNotificationChannel(URGENT_CHANNEL_ID)
        createChannel(NotificationType.DEFAULT, NotificationManager.IMPORTANCE_DEFAULT)
        // URGENT gets IMPORTANCE_MAX; both channels keep the default showBadge of true.
        createChannel(NotificationType.URGENT, NotificationManager.IMPORTANCE_MAX)
    }

    /** Custom content: part of the style **/
    private fun initNotificationContent(title: String, subTitle: String, intent: PendingIntent): RemoteViews {
        // Both helpers fill the same view ids in different layouts, one for setContent and one for
        // setCustomContentView, and a tap anywhere on the card fires intent.
        val notificationContent = RemoteViews(context.packageName, ru.velnevan.app.R.layout.v_notifications_content)
        notificationContent.setImageViewResource(ru.velnevan.app.R.id.ivIcon, R.mipmap.ic_launcher)
        notificationContent.setTextViewText(ru.velnevan.app.R.id.tvTitle, title)
        notificationContent.setTextViewText(ru.velnevan.app.R.id.tvMessage, subTitle)

        notificationContent.setOnClickPendingIntent(ru.velnevan.app.R.id.vgNotificationCard, intent)
        return notificationContent
    }

    /** Custom content: part of the style **/
    private fun initNotificationContentView(title: String, subTitle: String, intent: PendingIntent): RemoteViews {
        val notificationCustomView = RemoteViews(context.packageName, ru.velnevan.app.R.layout.v_notifications_custom_content)
        notificationCustomView.setImageViewResource(ru.velnevan.app.R.id.ivIcon, R.mipmap.ic_launcher)
        notificationCustomView.setTextViewText(ru.velnevan.app.R.id.tvTitle, title)
        notificationCustomView.setTextViewText(ru.velnevan.app.R.id.tvMessage, subTitle)

        notificationCustomView.setOnClickPendingIntent(ru.velnevan.app.R.id.vgNotificationCard, intent)
        return notificationCustomView
    }

    private companion object {
        /**
         * recreateChannels deletes only these ids, so renaming one leaves the old channel in place
         * and creates a new one; VIBRATION_DURATION is in milliseconds.
         */
        @Deprecated("") const val DEFAULT_CHANNEL_ID = "ru.velnevan.app.docnear.default.notification.id"
        @Deprecated("") const val URGENT_CHANNEL_ID = "ru.velnevan.app.docnear.urgent.notification.id"
        @Deprecated("") const val VIBRATION_DURATION = 500L
        @Deprecated("") const val DEFAULT_GROUP_ID = "ru.velnevan.app.docnear.group.id"
    }
}
