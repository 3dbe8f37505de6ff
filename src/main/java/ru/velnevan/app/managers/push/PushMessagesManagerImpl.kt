/*
 * Dispatches push payloads and server events by their NotificationEventType. resolve handles three
 * push types: order started, incoming call cancelled and order assistant. incoming handles only
 * incoming call start and cancel. A started order shows ConsultationStartedPopup only when its
 * screen is not already shown and no pin code entry is pending. An assistant push emits Unit
 * through onAssistantExistenceChanged on a shared background scope, and only while no chat is
 * open. Null or unknown types are logged and ignored.
 */
package ru.velnevan.app.managers.push

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import ru.velnevan.app.android.services.IncomingCallService
import ru.velnevan.app.ui.consultation_started.ConsultationStartedPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.NotificationEventType
import ru.velnevan.data.api.network.models.Push
import ru.velnevan.data.api.network.models.ServerEvent
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.managers.pin_code.PinCodeManager
import ru.velnevan.utils.logD

private const val LOG_TAG = "PushMessagesManager"

class PushMessagesManagerImpl(
    private val incomingCallService: IncomingCallService,
    private val screensManager: ScreensManager,
    private val pinCodeManager: PinCodeManager,
    private val userSession: UserSession,
    private val assistantInteractor: AssistantInteractor
) : PushMessagesManager {

    /**
     * TYPE_CANCEL_INCOMING_CALL is the only type handled by both entry points; a call can be
     * started only through incoming.
     */
    override fun resolve(push: Push?) {
        logD(LOG_TAG, "Try resolve intent extras...")
        logD(LOG_TAG, "Type ${push?.type}")
        if (push?.type == null) {
            logD(LOG_TAG, "Type is null. Exit")
            return
        }
        // The null check above lets push and push.type be used here without safe calls.
        when (push.type) {
            NotificationEventType.TYPE_ORDER_STARTED -> {
                resolveStartedConsultation(push)
            }
            NotificationEventType.TYPE_CANCEL_INCOMING_CALL -> {
                incomingCallService.stopIncoming()
            }
            NotificationEventType.TYPE_ORDER_ASSISTANT -> {
                resolveOrderAssistant()
            }
            else -> {
                logD(LOG_TAG, "Unknown type: ${push.type}. Exit")
            }
        }
    }

    override fun incoming(event: ServerEvent.Event?) {
        logD(LOG_TAG, "Try resolve intent extras...")
        logD(LOG_TAG, "Type ${event?.type}")
        if (event?.type == null) {
            logD(LOG_TAG, "Type is null. Exit")
            return
        }
        when (event.type) {
            NotificationEventType.TYPE_CANCEL_INCOMING_CALL -> {
                incomingCallService.stopIncoming()
            }
            NotificationEventType.TYPE_INCOMING_CALL -> {
                // An incoming call event without orderId is dropped silently, with no log line.
                event.orderId?.let {
                    incomingCallService.starIncoming(it)
                }
            }
            else -> {
                logD(LOG_TAG, "Unknown type: ${event.type}. Exit")
            }
        }
    }

    private fun resolveStartedConsultation(push: Push) {
        logD(LOG_TAG, "Resolve started consultation...")
        if (push.orderId == null) {
            logD(LOG_TAG, "Order ID is null. Exit")
            return
        }
        // When verifyShowScreen is true for the order ID's string form, the chat counts as open
        // and no popup is shown.
        if (screensManager.verifyShowScreen(push.orderId.toString())) {
            logD(LOG_TAG, "Chat is open")
            return
        }
        // When a pin code must be entered first, the popup is skipped entirely; nothing here shows
        // it later.
        if (pinCodeManager.checkIsNeedEnterPinCode()) {
            return
        }
        // orderId is read again with a safe call after the earlier null check, so a null value
        // here shows nothing.
        push.orderId?.let {
            screensManager.showScreen(
                ConsultationStartedPopup.newInstance(it)
            )
        }
    }

    private fun resolveOrderAssistant() {
        // Nothing is emitted while userSession.chatOpen is true.
        if (userSession.chatOpen.not()) {
            managerScope.launch {
                assistantInteractor.onAssistantExistenceChanged.emit(Unit)
            }
        }
    }

    companion object {
        /**
         * The scope lives in the companion object, so every instance shares it. SupervisorJob
         * keeps one failed emit from cancelling the others. Nothing here cancels this scope.
         */
        private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
