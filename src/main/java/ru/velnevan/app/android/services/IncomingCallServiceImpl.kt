/*
 * Starts and ends an incoming consultation call. starIncoming loads the consultation details for
 * an order on a background scope and caches them in consultationDetails. It then records an
 * analytics event and either opens the call screen directly when the app is visible or posts a
 * full-screen notification for IncomingCallActivity. The cache must be filled before
 * checkAppVisible runs, because every screen-building step reads it through getConsultationCall.
 * stopIncoming cancels that notification and signals listeners on rejectDoctorSharedFlow.
 */
package ru.velnevan.app.android.services

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.android.notifications.NotificationManagerWrapper
import ru.velnevan.app.android.notifications.NotificationType
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.app.ui.incoming_call.IncomingCallActivity
import ru.velnevan.base.R
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.CallFlag
import ru.velnevan.data.api.network.models.CallSettings
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.utils.AppLifecycleListener
import ru.velnevan.utils.getPendingIntentActivity

class IncomingCallServiceImpl(
    private val context: Context,
    private val userInteractor: UserInteractor,
    private val notificationManager: NotificationManagerWrapper
) : IncomingCallService {

    /**
     * SupervisorJob keeps one failed launch from cancelling the whole scope, so later starIncoming
     * and stopIncoming calls can still launch.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var consultationDetails: ConsultationDetails? = null
    /**
     * With no replay, an emission reaches only collectors active at that moment; if none are
     * collecting, the signal is lost.
     */
    private val _rejectDoctorSharedFlow = MutableSharedFlow<Unit>()
    override val rejectDoctorSharedFlow: SharedFlow<Unit> = _rejectDoctorSharedFlow

    override fun starIncoming(orderId: Long) {
        managerScope.launch {
            flowHandler(
                userInteractor.getConsultationDetails(orderId)
                    .map {
                        // Remember the loaded call data for later use by getConsultationCall()
                        consultationDetails = it
                        it
                    }
            ) {
                AnalyticalService.trackEvent(MetricType.INCOMING_CALL.value)
                checkAppVisible()
            }
        }
    }

    override fun stopIncoming() {
        // Uses the same id as callingInvisibleApp, so it removes that notification; if none is
        // shown, cancelling has no effect.
        notificationManager.cancel(NOTIFICATION_CALL_ID)
        managerScope.launch {
            _rejectDoctorSharedFlow.emit(Unit)
        }
    }

    /**
     * Returns the last loaded details. Nothing here clears them, so after stopIncoming they still
     * describe the previous call until the next load replaces them.
     */
    override fun getConsultationCall(): ConsultationDetails {
        return consultationDetails ?: throw IllegalStateException(
            "Try to get incoming call data, when it not init"
        )
    }

    private fun checkAppVisible() {
        if (AppLifecycleListener.isVisible()) {
            callingVisibleApp()
        } else {
            callingInvisibleApp()
        }
    }

    private fun callingVisibleApp() {
        context.startActivity(prepareCallIntent())
    }

    private fun prepareCallIntent() = MainActivity
        .generateStartCallIntent(
            context,
            CallSettings(
                getConsultationCall().id,
                getConsultationCall().chatId,
                true,
                true,
                true,
                CallFlag.CALL
            )
        )
        .apply {
            // Starting an activity from a non-Activity context requires this flag; the assignment
            // replaces any flags the generated intent already carried.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

    private fun callingInvisibleApp() {
        val specializationName = getConsultationCall().specializationName
        val doctor = getConsultationCall().doctor
        // Joins the parts in first, middle, last order with single spaces.
        val doctorName = doctor.firstName + " " + doctor.middleName + " " + doctor.lastName
        val intent = Intent(context, IncomingCallActivity::class.java)
        val pendingIntent = context.getPendingIntentActivity(intent)

        // The same pending intent serves as both the tap action and the full-screen intent, so
        // both open IncomingCallActivity.
        notificationManager.getBuilderCustom(
            NotificationType.URGENT,
            doctorName,
            specializationName,
            pendingIntent = pendingIntent
        )
            .setSmallIcon(R.drawable.ic_phone)
            .setAllowSystemGeneratedContextualActions(false)
            .setFullScreenIntent(pendingIntent, true)
            .also { notificationManager.notify(NOTIFICATION_CALL_ID, it) }
    }

    companion object {
        /**
         * notify with an id that is already shown replaces that notification, so at most one
         * incoming-call notification exists at a time.
         */
        private const val NOTIFICATION_CALL_ID = 1001
    }
}
