/*
 * Runs one telemedicine video call over WebRTC: init joins a consultation room through the
 * interactor, connects the signaling service and starts routing its commands, and startCall then
 * builds a PeerConnectionClient, binds the two surface renderers and creates an offer once the
 * signaling socket is connected. Incoming answers and ICE candidates are fed into the peer
 * connection, while ICE, failure and bye outcomes are published as ConnectionEvent values on a
 * shared flow. All coroutines share one supervisor scope, and releaseWebRtcResources clears the
 * peer client so a later startCall can build a new one. lostType follows the last stage reached,
 * for analytics.
 */
package ru.velnevan.domain.services.webrtc.sessions

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.LostType
import ru.velnevan.analytics.MetricType
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.RoomInfo
import ru.velnevan.domain.interactor.telemed.TelemedInteractor
import ru.velnevan.domain.services.webrtc.SignalingService
import ru.velnevan.domain.services.webrtc.models.ConnectionEvent
import ru.velnevan.domain.services.webrtc.models.IncomingCommand
import ru.velnevan.domain.services.webrtc.peer.PeerConnectionClient
import ru.velnevan.domain.services.webrtc.peer.PeerConnectionEvents
import ru.velnevan.domain.services.webrtc.video_sinks.ProxyVideoSink
import ru.velnevan.domain.services.webrtc.video_sinks.RemoteVideoSink
import ru.velnevan.utils.logD

/**
 * Call state lives in plain mutable fields written from coroutines, WebRTC callbacks and the
 * caller's thread; only startCall is synchronized.
 */
class WebRtcSessionManagerImpl(
    private val context: Context,
    private val telemedInteractor: TelemedInteractor,
    private val signalingClient: SignalingService
) : WebRtcSessionManager {
    companion object {
        private const val LOG_TAG = "WebRtcSessionManager"
    }

    private var peerConnectionClient: PeerConnectionClient? = null
    private var pipSurfaceViewRenderer: SurfaceViewRenderer? = null
    private var fullscreenSurfaceViewRenderer: SurfaceViewRenderer? = null
    private var roomInfo: RoomInfo? = null
    /**
     * Created with no replay and no buffer, so an event emitted while nobody collects is lost, and
     * emit suspends until every current collector takes it; that is why each emit below is
     * launched in its own coroutine.
     */
    private val _onConnectionEstablishedSharedFlow: MutableSharedFlow<ConnectionEvent> = MutableSharedFlow()
    override val onConnectionEstablishedSharedFlow: SharedFlow<ConnectionEvent> =
        _onConnectionEstablishedSharedFlow
    /**
     * The SupervisorJob keeps one failed collector from cancelling the others, and close cancels
     * only the children, so the scope stays usable afterwards.
     */
    private val sessionManagerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val remoteProxyVideoSink = RemoteVideoSink()
    private val localProxyVideoSink = ProxyVideoSink()
    /**
     * Holds exactly the remote proxy sink, which startCall resets on every new call.
     */
    private val remoteVideoSinks: MutableList<VideoSink> = ArrayList()
    private var isMicEnabled = true
    private var isCameraEnabled = true
    private var iceConnected = false
    private var isSwappedFeeds = false
    /**
     * True once either side has ended the call, so a bye arriving afterwards is not counted as the
     * doctor resetting the call; init sets it back to false.
     */
    private var sendBye = false
    /**
     * Overwritten at each stage of setup and sent with the LOST_CONNECTION metric when the peer
     * connection reports an error.
     */
    private var lostType = LostType.INCOMING
    /**
     * Kept so that a repeated startCall cancels the earlier socket-connect collector before
     * starting a new one.
     */
    private var socketConnectJob: Job? = null

    override fun init(consultationId: Long, listener: () -> Unit) {
        sessionManagerScope.launch {
            // filterNotNull drops null results, and every non-null room info runs the block below,
            // connecting signaling and subscribing to its commands.
            flowHandler(telemedInteractor.telemedJoin(consultationId).filterNotNull(), { roomInfo ->
                AnalyticalService.trackEvent(MetricType.RTC_GET_SETTINGS.value)
                lostType = LostType.SETTINGS
                sendBye = false
                this@WebRtcSessionManagerImpl.roomInfo = roomInfo
                signalingClient.connect(
                    roomInfo.userId,
                    roomInfo.roomId,
                    roomInfo.wssUrl,
                    roomInfo.turnServerOverride
                )
                // The command collector is started only after connect has been called with the
                // room's user, room, socket URL and TURN override.
                subscribeOnSignalingCommands()
                AnalyticalService.trackEvent(MetricType.RTC_REGISTRATION_ROOM.value)
                lostType = LostType.ROOM
                logD(LOG_TAG, "Joined")
                listener()
            })
        }
    }

    private fun subscribeOnSignalingCommands() {
        sessionManagerScope.launch {
            flowHandler(signalingClient.signalingCommandFlow, { command ->
                when (command) {
                    is IncomingCommand.OfferIncomingCommand -> {
                        // Remote offers are only logged; this side always creates the offer
                        // itself, so an offer is never applied.
                        if (peerConnectionClient == null) {
                            logD(LOG_TAG, "Received remote SDP for non-initilized peer connection.")
                        } else {
                            logD(LOG_TAG, "Received create offer ${command.sdp}")
                        }
                    }
                    is IncomingCommand.AnswerIncomingCommand -> {
                        if (peerConnectionClient == null) {
                            logD(LOG_TAG, "Received remote SDP for non-initilized peer connection.")
                        } else {
                            logD(LOG_TAG, "Received remote ${command.sdp}")
                            // The type string is mapped with fromCanonicalForm, for example
                            // "answer" to Type.ANSWER, and applied as the remote answer to this
                            // side's offer.
                            peerConnectionClient?.setRemoteDescription(
                                SessionDescription(
                                    SessionDescription.Type.fromCanonicalForm(command.type),
                                    command.sdp
                                )
                            )
                        }
                    }
                    is IncomingCommand.CandidateIncomingCommand -> {
                        logD(LOG_TAG, "Add Ice Candidate ${command.candidate}")
                        // The safe call drops candidates that arrive before startCall or after
                        // release, with only the log line to show it.
                        peerConnectionClient?.addRemoteIceCandidate(
                            IceCandidate(
                                command.id,
                                command.label,
                                command.candidate
                            )
                        )
                    }
                    is IncomingCommand.FailureCommand -> {
                        // Failure and error are handled alike; because the emit is launched,
                        // releaseWebRtcResources can run before collectors see CONNECTION_FAILED.
                        connectionFail()
                        logD(LOG_TAG, "WebRtc signaling service failure: $command")
                        releaseWebRtcResources()
                    }
                    is IncomingCommand.ErrorCommand -> {
                        connectionFail()
                        logD(LOG_TAG, "WebRtc signaling service error: $command")
                        releaseWebRtcResources()
                    }
                    is IncomingCommand.ByeIncomingCommand -> {
                        // Only the first bye received while this side has not ended the call is
                        // counted as a doctor reset; the event and the release happen for every
                        // bye.
                        if (!sendBye) run {
                            sendBye = true
                            AnalyticalService.trackEvent(MetricType.CALL_RESET_DOCTOR.value)
                            lostType = LostType.RESET_DOCTOR
                        }
                        sessionManagerScope.launch {
                            _onConnectionEstablishedSharedFlow.emit(ConnectionEvent.BYE)
                        }
                        releaseWebRtcResources()
                    }
                    else -> logD(LOG_TAG, "Received remote unknown command: $command")
                }
            })
        }
    }

    private fun connectionFail() {
        sessionManagerScope.launch {
            _onConnectionEstablishedSharedFlow.emit(ConnectionEvent.CONNECTION_FAILED)
        }
    }

    override fun close() {
        // Stops the init, command and socket collectors but neither closes the peer connection nor
        // disconnects signaling; disconnect and endCall do those.
        sessionManagerScope.coroutineContext.cancelChildren()
        logD(LOG_TAG, "Closed")
    }

    override fun disconnect() = signalingClient.disconnect()

    override fun pauseLocalVideo() {
        peerConnectionClient?.stopVideoSource()
    }

    override fun resumeLocalVideo() {
        peerConnectionClient?.startVideoSource()
    }

    /**
     * Synchronized so two concurrent calls cannot both create a client: the second sees a non-null
     * client and returns. lostType is still set before that check.
     */
    @Synchronized
    override fun startCall(
        localSurfaceView: SurfaceViewRenderer,
        remoteSurfaceView: SurfaceViewRenderer
    ) {
        lostType = LostType.ANSWER_PATIENT
        if (peerConnectionClient != null) {
            return
        }
        pipSurfaceViewRenderer = localSurfaceView
        fullscreenSurfaceViewRenderer = remoteSurfaceView
        iceConnected = false
        // Clearing first keeps exactly one remote sink even when a call is restarted.
        remoteVideoSinks.clear()
        remoteVideoSinks.add(remoteProxyVideoSink)
        // Mic and camera flags set before the call, through setMuteState or setLocalVideoEnabled,
        // take effect here.
        peerConnectionClient = PeerConnectionClient(context).apply {
            setAudioEnabled(isMicEnabled)
            setLocalVideoEnabled(isCameraEnabled)
        }
        // Both renderers are initialized with the client's render context, so it must exist before
        // either init call.
        localSurfaceView.init(peerConnectionClient?.getRenderContext(), null)
        localSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
        remoteSurfaceView.init(peerConnectionClient?.getRenderContext(), null)
        remoteSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
        // Draws the local picture-in-picture surface above the remote fullscreen surface.
        localSurfaceView.setZOrderMediaOverlay(true)
        localSurfaceView.setEnableHardwareScaler(true)
        remoteSurfaceView.setEnableHardwareScaler(true)
        // Until ICE connects the local camera is shown fullscreen; onIceConnected swaps the feeds
        // back.
        setSwappedFeeds(isSwappedFeeds = true)
        // When the socket is not yet connected, the call setup waits for onWebSocketConnectFlow
        // instead of running now.
        if (!signalingClient.isConnected()) {
            subscriptionConnectionSocket()
        } else {
            connectVideoCall()
        }
    }

    /**
     * Only the initiator sends bye over signaling; sendBye is set either way so a bye arriving
     * later is not counted as a doctor reset.
     */
    override fun endCall(endInitiator: Boolean) {
        lostType = LostType.RESET_PATIENT
        sendBye = true
        if (endInitiator) {
            signalingClient.sendBye()
        }
        releaseWebRtcResources()
    }

    override fun switchCamera() {
        peerConnectionClient?.switchCamera()
    }

    override fun setMuteState(mute: Boolean) {
        // The flag is stored even without a peer client and is applied when the next call starts.
        isMicEnabled = !mute
        peerConnectionClient?.setAudioEnabled(isMicEnabled)
    }

    override fun setLocalVideoEnabled(enabled: Boolean) {
        isCameraEnabled = enabled
        peerConnectionClient?.setLocalVideoEnabled(isCameraEnabled)
    }

    /**
     * With true, local video goes to the fullscreen renderer, remote to the pip one, and
     * fullscreen is mirrored; with false, local goes to pip, remote to fullscreen, and only pip is
     * mirrored, so the local camera view is the mirrored one in both cases.
     */
    private fun setSwappedFeeds(isSwappedFeeds: Boolean) {
        this.isSwappedFeeds = isSwappedFeeds
        localProxyVideoSink.setTarget(if (isSwappedFeeds) fullscreenSurfaceViewRenderer else pipSurfaceViewRenderer)
        remoteProxyVideoSink.setTarget(if (isSwappedFeeds) pipSurfaceViewRenderer else fullscreenSurfaceViewRenderer)
        fullscreenSurfaceViewRenderer?.setMirror(isSwappedFeeds)
        pipSurfaceViewRenderer?.setMirror(!isSwappedFeeds)
    }

    private fun connectVideoCall() {
        // Registers the callbacks through which the client reports the offer, ICE candidates,
        // connection state and errors.
        peerConnectionClient?.createPeerConnectionFactory(
            object : PeerConnectionEvents {
                override fun onLocalDescription(sdp: SessionDescription?) {
                    AnalyticalService.trackEvent(MetricType.RTC_SET_LOCAL_DESCRIPTION_SUCCESS.value)
                    lostType = LostType.LOCAL_DESCRIPTION
                    logD(LOG_TAG, "Sending " + sdp?.type)
                    // The local description is sent as the offer; a null sdp sends nothing, yet
                    // lostType still moves on to OFFER.
                    sdp?.description?.let { signalingClient.sendOffer(it) }
                    AnalyticalService.trackEvent(MetricType.RTC_OFFER_SENDING.value)
                    lostType = LostType.OFFER
                }

                override fun onIceCandidate(candidate: IceCandidate?) {
                    logD(LOG_TAG, "On new ice candidate: $candidate")
                    candidate?.let {
                        signalingClient.sendNewCandidate(it)
                    }
                }

                override fun onIceConnected() {
                    logD(LOG_TAG, "ICE connected")
                    iceConnected = true
                    // Once ICE connects, remote video moves to fullscreen and local video to the
                    // pip renderer.
                    setSwappedFeeds(isSwappedFeeds = false)
                    AnalyticalService.trackEvent(MetricType.RTC_REMOTE_VIDEO_RECEIVED.value)
                    lostType = LostType.REMOTE_VIDEO
                    sessionManagerScope.launch {
                        _onConnectionEstablishedSharedFlow.emit(ConnectionEvent.CONNECTED)
                    }
                }

                override fun onIceDisconnected() {
                    sessionManagerScope.launch {
                        _onConnectionEstablishedSharedFlow.emit(ConnectionEvent.DISCONNECTED)
                    }
                    logD(LOG_TAG, "ICE disconnected")
                    iceConnected = false
                    // An ICE disconnect ends the call outright; another startCall is needed to
                    // connect again.
                    releaseWebRtcResources()
                }

                override fun onPeerConnectionClosed() {
                    logD(LOG_TAG, "On Peer Connection Closed")
                    iceConnected = false
                }

                override fun onPeerConnectionError(description: String?) {
                    sessionManagerScope.launch {
                        _onConnectionEstablishedSharedFlow.emit(ConnectionEvent.CONNECTION_FAILED)
                    }
                    iceConnected = false
                    // Resources are released before the metric is sent, and lostType at that
                    // moment names the last stage reached.
                    releaseWebRtcResources()
                    AnalyticalService.trackEvent(
                        MetricType.LOST_CONNECTION.value,
                        "PeerError",
                        description ?: "Unknown",
                        lostType
                    )
                    logD(LOG_TAG, "Peer connection error: $description")
                }
            }
        )

        // Each TURN server from signaling becomes an IceServer; for example, one with a username
        // but a null credential is built from its URLs alone.
        val webRtcIceServers = signalingClient.getCurrentTurnServers()
            .map { webRtcIceServer ->
                val iceServerBuilder = PeerConnection.IceServer.builder(webRtcIceServer.urls)
                val username = webRtcIceServer.username
                val credential = webRtcIceServer.credential
                // Credentials are applied only when both are present
                if (username != null && credential != null) {
                    iceServerBuilder.setUsername(username)
                        .setPassword(credential)
                }
                iceServerBuilder.createIceServer()
            }
        onConnectedToRoomInternal(webRtcIceServers)
    }

    private fun onConnectedToRoomInternal(iceServers: List<PeerConnection.IceServer>) {
        logD(LOG_TAG, "Creating peer connection")
        logD(LOG_TAG, "Ice servers size: ${iceServers.size}")
        // The peer connection must exist before createOffer; the resulting description comes back
        // through onLocalDescription.
        peerConnectionClient?.createPeerConnection(
            localProxyVideoSink,
            remoteVideoSinks,
            iceServers
        )
        AnalyticalService.trackEvent(MetricType.RTC_PEER_CONNECTION_OPEN.value)
        lostType = LostType.PEER_CONNECTION
        logD(LOG_TAG, "Creating OFFER...")
        peerConnectionClient?.createOffer()
    }

    private fun subscriptionConnectionSocket() {
        socketConnectJob?.cancel()
        // Every emission of the connect flow runs connectVideoCall, not only the first, until this
        // job is cancelled.
        socketConnectJob = sessionManagerScope.launch {
            flowHandler(signalingClient.onWebSocketConnectFlow, {
                connectVideoCall()
            })
        }
    }

    /**
     * The proxy sinks are detached first so no frame reaches a released renderer; the client is
     * then closed and nulled, letting startCall build a new one. Signaling and collectors are left
     * running.
     */
    private fun releaseWebRtcResources() {
        remoteProxyVideoSink.setTarget(null)
        localProxyVideoSink.setTarget(null)
        pipSurfaceViewRenderer?.release()
        pipSurfaceViewRenderer = null
        fullscreenSurfaceViewRenderer?.release()
        fullscreenSurfaceViewRenderer = null
        peerConnectionClient?.close()
        peerConnectionClient = null
    }
}
