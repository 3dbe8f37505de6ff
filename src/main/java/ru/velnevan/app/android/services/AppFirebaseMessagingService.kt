/*
 * Handles Firebase Cloud Messaging events. A new token is saved in the user session and then
 * starts a one-time FirebaseWorker. An incoming message is either shown as a plain notification or
 * handed to PushMessagesManager. Dependencies come lazily from Koin. Background work is enqueued
 * through WorkManager under one unique work name, and that includes a NotifyWorker queued when the
 * session is authorized at the moment the service is built.
 */
package ru.velnevan.app.android.services

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import org.koin.android.ext.android.inject
import ru.velnevan.app.android.notifications.Constants
import ru.velnevan.app.android.notifications.NotificationManagerWrapper
import ru.velnevan.app.android.notifications.NotificationType
import ru.velnevan.app.android.workers.FirebaseWorker
import ru.velnevan.app.android.workers.NotifyWorker
import ru.velnevan.app.managers.push.PushMessagesManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.Push
import ru.velnevan.utils.logD
import java.util.concurrent.TimeUnit

class AppFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val LOG_TAG = "FirebaseMessaging"
    }

    private val userSession: UserSession by inject()
    private val gson: Gson by inject()
    private val notificationManager: NotificationManagerWrapper by inject()
    private val pushMessagesManager: PushMessagesManager by inject()

    /**
     * Runs each time the system creates this service instance, and reading userSession here
     * resolves that lazy Koin dependency on first access.
     */
    init {
        if (userSession.isAuthorized)
            runNotifyWork()
    }

    override fun onNewToken(token: String) {
        logD(LOG_TAG, token)
        userSession.setPushToken(token)
        // The token is read back from the session instead of using the argument, so the worker is
        // scheduled only if the session kept a value.
        if (userSession.pushToken != null)
            runOneTimeWorkFirebase()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Parsing happens before the branch, and a data map that fails to parse yields null, which
        // is still passed to resolve.
        val pushMessage = createPushFrom(message.data)
        // A message with an empty data map is treated as notification-only, and if it also has no
        // notification block, nothing is shown.
        if (message.data.isEmpty()) sendNotification(getNotificationInfo(message))
        else pushMessagesManager.resolve(pushMessage)
    }

    private fun getNotificationInfo(message: RemoteMessage): Pair<String, String>? {
        // A missing title or body becomes an empty string, so a notification with only a body
        // still displays.
        return message.notification?.let { info ->
            val title = info.title ?: ""
            val body = info.body ?: ""
            Pair(title, body)
        }
    }

    private fun createPushFrom(data: Map<String, String>): Push? {
        return try {
            // The map is first turned into a JSON tree so Gson can bind its string entries onto
            // Push, and any exception is printed and reported as null.
            gson.fromJson(gson.toJsonTree(data), Push::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun sendNotification(info: Pair<String, String>?) {
        if (info == null) return
        showNotification(info.first, info.second)
    }

    private fun showNotification(title: String, body: String) {
        val builder = notificationManager.getBuilderWithDefaults(
            NotificationType.DEFAULT, title, body
        )
        // Every notification shown through this path uses the same constant id.
        val nextNotificationId = Constants.NOTIFICATION_ID_COMMON
        notificationManager.notify(nextNotificationId, builder)
    }

    private fun runNotifyWork() {
        val startingWork = OneTimeWorkRequestBuilder<NotifyWorker>()
            .setInitialDelay(6, TimeUnit.MILLISECONDS).build()
        val nameWork = "ru.velnevan.app.docnear"
        // Both work types share one unique name with APPEND_OR_REPLACE, so notify and token work run one
        // after another, never in parallel.
        WorkManager.getInstance(this).beginUniqueWork(
            nameWork, ExistingWorkPolicy.APPEND_OR_REPLACE, startingWork
        ).enqueue()
    }

    private fun runOneTimeWorkFirebase() {
        val startingWork = OneTimeWorkRequestBuilder<FirebaseWorker>()
            .setInitialDelay(6, TimeUnit.MILLISECONDS).build()
        val nameWork = "ru.velnevan.app.docnear"
        WorkManager.getInstance(this).beginUniqueWork(
            nameWork, ExistingWorkPolicy.APPEND_OR_REPLACE, startingWork
        ).enqueue()
    }

}
