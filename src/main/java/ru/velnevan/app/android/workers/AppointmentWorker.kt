/*
 * Polls the user's current and future consultations and emits Unit on the interactor's
 * onChangeAppointmentState flow whenever a consultation appears, changes status or disappears.
 * doWork only launches the loop in the worker's own scope and returns success right away, so
 * polling goes on running on Dispatchers.Default after WorkManager treats the work as finished.
 * The status map carries state between polls: it holds the last seen status for each consultation
 * id and is compared with every new list.
 */
package ru.velnevan.app.android.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ConsultationParam
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.utils.logD

/**
 * Periodically polls current and future consultations and notifies about appointment state changes.
 */
class AppointmentWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params), KoinComponent {

    companion object {
        private const val LOG_TAG = "AppointmentWork"
        /**
         * Delay in milliseconds, applied before the first check and again after each pass, so
         * checks run about every ten seconds plus the request time.
         */
        private const val CHECK_STATE_PERIOD = 10000L
    }

    /**
     * SupervisorJob keeps a failed child, such as an emit launched by setAppointmentState, from
     * cancelling the polling loop.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val userInteractor: UserInteractor by inject()

    /**
     * Only the polling coroutine reads and writes this map, and it handles one pass at a time.
     */
    private val status = HashMap<Long, ConsultationStatus>()

    override fun doWork(): Result {
        return try {
            // Start checking appointments state
            startAppointmentsObserver()

            // Returned as soon as the loop is launched, so the catch only sees failures in
            // starting it, not in later polls.
            Result.success()
        } catch (throwable: Exception) {
            Result.failure()
        }
    }

    private fun startAppointmentsObserver() {
        managerScope.launch {
            // Check consultations state with delay
            delay(CHECK_STATE_PERIOD)
            while (true) {
                flowHandler(
                    userInteractor.getConsultations(ConsultationParam.PARAM_FUTURE_AND_CURRENT)
                ) { consultations ->
                    logD(LOG_TAG, "Check appointments status")

                    // Add appointment to map if is new, track status changes otherwise
                    consultations.forEach { consultation ->
                        if (!status.containsKey(consultation.id)) {
                            status[consultation.id] = consultation.status
                            setAppointmentState()
                        } else {
                            if (status[consultation.id] != consultation.status) {
                                logD(LOG_TAG, "Consultation status was changed: " +
                                        "id=${consultation.id} " +
                                        "${status[consultation.id]} -> ${consultation.status}")
                                status[consultation.id] = consultation.status
                                setAppointmentState()
                            }
                        }
                    }

                    // Remove from map appointments that are no longer returned
                    status.filter { item -> consultations.map { it.id }.contains(item.key).not() }.also { canceledItems ->
                        canceledItems.forEach { _ ->
                            setAppointmentState()
                        }
                        // Removal is a second pass over the filtered copy rather than over status
                        // itself. Example: status {1: A, 2: B} and a reply holding only id 1 with
                        // status C gives one emit for the change and one for the missing id 2,
                        // leaving {1: C}.
                        canceledItems.forEach { canceledItem ->
                            status.remove(canceledItem.key)
                        }
                    }
                }
                delay(CHECK_STATE_PERIOD)
            }
        }
    }

    private fun setAppointmentState() {
        managerScope.launch {
            userInteractor.onChangeAppointmentState.emit(Unit)
        }
    }
}
