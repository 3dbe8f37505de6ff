/*
 * Declares the contract for a video-call session for one consultation: set up, start a call on
 * local and remote renderers, control camera, microphone and video, then tear down, with
 * connection events published as a flow.
 */
package ru.velnevan.domain.services.webrtc.sessions

import kotlinx.coroutines.flow.SharedFlow
import org.webrtc.SurfaceViewRenderer
import ru.velnevan.domain.services.webrtc.models.ConnectionEvent

interface WebRtcSessionManager {

    /**
     * The element type is nullable, so collectors must handle null emissions as well as events.
     */
    val onConnectionEstablishedSharedFlow: SharedFlow<ConnectionEvent?>

    fun init(consultationId: Long, listener: () -> Unit)
    fun startCall(
        localSurfaceView: SurfaceViewRenderer,
        remoteSurfaceView: SurfaceViewRenderer
    )
    fun pauseLocalVideo()
    fun resumeLocalVideo()
    fun disconnect()
    fun endCall(endInitiator: Boolean)
    fun switchCamera()
    fun setMuteState(mute: Boolean)
    fun setLocalVideoEnabled(enabled: Boolean)
    fun close()

}
