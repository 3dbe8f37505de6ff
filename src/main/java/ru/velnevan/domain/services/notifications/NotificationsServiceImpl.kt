/*
 * Ties notification loading to a lifecycle. On ON_START, an authorized session launches a
 * coroutine that passes userInteractor.loadedNotifications() to flowHandler; otherwise running
 * work is cancelled. ON_STOP always cancels it. All work runs in one background scope whose
 * children are cancelled together.
 */
package ru.velnevan.domain.services.notifications

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.user.UserInteractor

class NotificationsServiceImpl(
    private val userSession: UserSession,
    private val userInteractor: UserInteractor,
) : NotificationsService {
    /**
     * SupervisorJob keeps the scope alive if one child fails, so later starts can still launch
     * work.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override val lifecycleNotificationsServiceObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (userSession.isAuthorized) {
                    checkForNewNotifications()
                } else {
                    stopCheckForNewNotifications()
                }
            }

            Lifecycle.Event.ON_STOP -> {
                stopCheckForNewNotifications()
            }

            else -> {
            }
        }
    }

    private fun checkForNewNotifications() {
        managerScope.launch {
            flowHandler(userInteractor.loadedNotifications())
        }
    }

    /**
     * Cancels every child of the scope, including several launches if ON_START arrived twice
     * without a stop in between.
     */
    private fun stopCheckForNewNotifications() {
        managerScope.coroutineContext.cancelChildren()
    }
}
