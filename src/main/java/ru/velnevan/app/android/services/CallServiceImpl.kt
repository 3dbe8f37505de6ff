/*
 * Tracks the controls of a running call and broadcasts each change. Mute and camera setters store
 * the value, pass it to the WebRTC session manager, then emit it on a shared flow from a coroutine
 * in this object's own scope. Snack bar and chat flags only store and emit, and speaker state is
 * read from the speaker service. Rejecting a patient turns the join result into a bye request.
 */
package ru.velnevan.app.android.services

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.telemed.TelemedInteractor
import ru.velnevan.domain.services.speaker.SpeakerService
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager

class CallServiceImpl(
    private val incomingCallService: IncomingCallService,
    private val manager: WebRtcSessionManager,
    private val speakerService: SpeakerService,
    private val telemedInteractor: TelemedInteractor
) : CallService, CoroutineScope {

    /**
     * This getter runs on each access, so the job declared below is already set by the time any
     * launch uses it, and every coroutine here shares that one job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private val job = Job()

    /**
     * These flows have no replay and no buffer, so a value emitted while nobody collects is lost.
     */
    private val _onMuteStateChangedSharedFlow = MutableSharedFlow<Boolean>()
    override val onMuteStateChangedSharedFlow: SharedFlow<Boolean> = _onMuteStateChangedSharedFlow

    private val _onSpeakerStateChangedSharedFlow = MutableSharedFlow<Boolean>()
    override val onSpeakerStateChangedSharedFlow: SharedFlow<Boolean> = _onSpeakerStateChangedSharedFlow

    private val _onCameraStateChangedSharedFlow = MutableSharedFlow<Boolean>()
    override val onCameraStateChangedSharedFlow: SharedFlow<Boolean> = _onCameraStateChangedSharedFlow

    private val _onSnackBarStateChangedSharedFlow = MutableSharedFlow<Boolean>()
    override val onSnackBarStateChangedSharedFlow: SharedFlow<Boolean> = _onSnackBarStateChangedSharedFlow

    private val _onChatStateChangedSharedFlow = MutableSharedFlow<Boolean>()
    override val onChatStateChangedSharedFlow: SharedFlow<Boolean> = _onChatStateChangedSharedFlow

    override var muted: Boolean = false
        set(value) {
            field = value
            manager.setMuteState(value)
            // Emit suspends on an unbuffered flow until collectors take the value, so it runs in a
            // coroutine to keep the setter from blocking.
            launch {
                _onMuteStateChangedSharedFlow.emit(value)
            }
        }

        get() {
            return field
        }

    override var speakerEnabled: Boolean
        get() = speakerService.isEnabled()
        set(value) {
            speakerService.enable(value)
            launch {
                // This emits what the speaker service reports when the coroutine runs, not the
                // requested value.
                _onSpeakerStateChangedSharedFlow.emit(speakerService.isEnabled())
            }
        }

    override var cameraEnabled: Boolean = true
        set(value) {
            field = value
            manager.setLocalVideoEnabled(value)
            launch {
                _onCameraStateChangedSharedFlow.emit(value)
            }
        }

        get() {
            return field
        }

    override var showSnackBar: Boolean = false
        set(value) {
            field = value
            launch {
                _onSnackBarStateChangedSharedFlow.emit(value)
            }
        }
        get() {
            return field
        }

    override var closeChat: Boolean = false
        set(value) {
            field = value
            launch {
                _onChatStateChangedSharedFlow.emit(value)
            }
        }
        get() {
            return field
        }

    /**
     * Null join results are dropped, and each remaining result becomes a bye URL. For example,
     * wssPostUrl "base", room 5 and user 7 give "base/5/7", which is then passed to sendBye.
     */
    override fun rejectPatient() {
        launch {
            flowHandler(
                telemedInteractor.telemedJoin(incomingCallService.getConsultationCall().id)
                    .filterNotNull().map {
                       // Bye URL: wssPostUrl/roomId/userId
                       it.wssPostUrl + "/" + it.roomId + "/" + it.userId
                    },
                ::sendBye
            )
        }
    }

    /**
     * Each bye request runs in a new coroutine, separate from the join flow that produced its URL.
     */
    private fun sendBye(url: String){
        launch {
            flowHandler(
                telemedInteractor.telemedBye(url)
            )
        }
    }
}
