/*
 * Runs one WebRTC call on Android. Lazily builds the factory, the camera capturer, the local audio
 * and video tracks and a unified-plan PeerConnection, then drives SDP negotiation through
 * StreamPeerConnection on a coroutine scope shared by every instance. Callers set events with
 * createPeerConnectionFactory, attach tracks and sinks with createPeerConnection, then call
 * createOffer or setRemoteDescription. ICE state from PeerObserver goes to events or to
 * reportError, whose isError flag blocks later track setup, candidate adding and SDP reporting.
 * close disposes everything asynchronously, and the lazy fields keep returning those disposed
 * objects afterwards.
 */
package ru.velnevan.domain.services.webrtc.peer

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata.LENS_FACING_FRONT
import androidx.core.content.ContextCompat
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Capturer
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerationAndroid
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.IceConnectionState
import org.webrtc.PeerConnection.RTCConfiguration
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule
import ru.velnevan.utils.logD
import ru.velnevan.utils.logE

/**
 * Peer connection client implementation.
 */
internal class PeerConnectionClient(private var context: Context) {

    /**
     * Runs on first access, for example from the null check in createPeerConnectionInternal. It
     * initializes the global WebRTC library with the internal tracer on and installs the Java
     * audio device module and software video codecs. It also clears isError.
     */
    private val factory by lazy {
        isError = false

        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions
                .builder(context)
                .setEnableInternalTracer(true)
                .createInitializationOptions()
        )

        val audioDeviceModule = createJavaAudioDevice()

        return@lazy PeerConnectionFactory.builder()
            .setOptions(null)
            .setAudioDeviceModule(audioDeviceModule)
            .setVideoEncoderFactory(SoftwareVideoEncoderFactory())
            .setVideoDecoderFactory(SoftwareVideoDecoderFactory())
            .createPeerConnectionFactory()
    }
    /**
     * Reads iceServers when first accessed, so createPeerConnection fills that list before
     * anything touches peerConnection. Later calls do not rebuild this configuration.
     */
    private val rtcConfig: RTCConfiguration by lazy {
        RTCConfiguration(iceServers).apply {
            // Only UDP candidates are gathered, and all media shares one bundled transport with
            // RTCP multiplexed onto RTP.
            tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            continualGatheringPolicy =
                PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            // Use ECDSA encryption.
            keyType = PeerConnection.KeyType.ECDSA
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        }
    }
    private var events: PeerConnectionEvents? = null

    /**
     * Set by stopVideoSource and closeInternal and cleared by startVideoSource, so repeated stop
     * or start calls do nothing.
     */
    private var videoCapturerStopped = false
    /**
     * Set only by reportError and cleared by the factory's first access and by
     * createPeerConnectionFactory.
     */
    private var isError = false

    /**
     * First access runs buildCameraCapturer, which throws if the CameraManager service is
     * unavailable.
     */
    private val videoCapturer : VideoCapturer? by lazy {
        return@lazy buildCameraCapturer()
    }
    private val cameraManager : CameraManager? by lazy {
        return@lazy ContextCompat.getSystemService(context, CameraManager::class.java)
    }
    private val cameraEnumerator: Camera2Enumerator by lazy {
        return@lazy Camera2Enumerator(context)
    }
    /**
     * Stays null when there is no capturer. The source receives frames once createVideoTrack wires
     * the capturer to its capturerObserver.
     */
    private val videoSource : VideoSource? by lazy {
        return@lazy videoCapturer?.let {
            factory?.createVideoSource(it.isScreencast)
        }
    }
    /**
     * The random UUID suffix keeps track ids distinct between instances.
     */
    private val localVideoTrack: VideoTrack? by lazy {
        return@lazy factory?.createVideoTrack("Video:" + UUID.randomUUID(), videoSource)
    }
    private val localAudioTrack: AudioTrack? by lazy {
        return@lazy factory.createAudioTrack("Audio:" + UUID.randomUUID(), audioSource)
    }
    private val audioSource: AudioSource? by lazy {
        return@lazy factory.createAudioSource(MediaConstraints())
    }
    /**
     * The capture thread shares rootEglBase's context, so renderers built from getRenderContext
     * can use its frames.
     */
    private val surfaceTextureHelper : SurfaceTextureHelper? by lazy {
        return@lazy SurfaceTextureHelper.create("CaptureThread", rootEglBase.eglBaseContext)
    }
    /**
     * Only FAILED, DISCONNECTED and CONNECTED are acted on, and FAILED reports an error instead of
     * calling a dedicated event.
     */
    private val peerObserver: PeerObserver = PeerObserver(
        onIceCandidate = {
            events?.onIceCandidate(it)
        },
        onIceConnection = {
            when (it) {
                IceConnectionState.FAILED -> {
                    reportError("ICE connection failed.")
                }
                IceConnectionState.DISCONNECTED -> {
                    events?.onIceDisconnected()
                }
                IceConnectionState.CONNECTED -> {
                    events?.onIceConnected()
                }
                else -> {}
            }
        }
    )
    /**
     * Caps each encoding of every video sender present at creation at MAX_BITRATE * BPS_IN_KBPS,
     * which is 1700 * 1000 = 1,700,000 bps.
     */
    private val peerConnection: PeerConnection? by lazy {
        factory?.createPeerConnection(rtcConfig, peerObserver)?.also {
            // Cap the bitrate of video senders.
            it.senders?.forEach { rv ->
                if (rv.track() != null && rv.track()?.kind() == VIDEO_TRACK_TYPE) {
                    logD(TAG, "Found video sender.")
                    rv?.parameters?.encodings?.forEach { rp->
                        rp.maxBitrateBps = MAX_BITRATE * BPS_IN_KBPS
                    }
                }
            }
        }
    }
    /**
     * Its calls run inside sessionManagerScope coroutines, and callers here handle only the
     * onSuccess branch of each result.
     */
    private val streamPeerConnection: StreamPeerConnection? by lazy {
        return@lazy StreamPeerConnection(peerConnection)
    }

    private val iceServers: MutableList<PeerConnection.IceServer> = mutableListOf()
    private var localSdp: SessionDescription? = null // either offer or answer SDP
    private var isInitiator = false
    /**
     * One EGL context shared by the capture helper and remote renderers, released in
     * closeInternal.
     */
    private val rootEglBase: EglBase = EglBase.create()

    /**
     * No break is used, so the last front-facing id wins. For ids "0", "1" and "2" where "1" and
     * "2" face front, "2" is chosen. With no front camera the first id is used. With no cameras,
     * closestCamera keeps its initial value.
     */
    private fun buildCameraCapturer(): VideoCapturer {
        val deviceManager = cameraManager ?: throw RuntimeException("CameraManager was not initialized!")
        val cameraIdList = deviceManager.cameraIdList
        var closestCamera = ""
        var onFrontFound = false

        cameraIdList.forEach { id ->
            val characteristics = deviceManager.getCameraCharacteristics(id)
            val capabilities = characteristics.get(CameraCharacteristics.LENS_FACING)

            if (capabilities == LENS_FACING_FRONT) {
                closestCamera = id
                onFrontFound = true
            }
        }
        if (!onFrontFound && cameraIdList.isNotEmpty()) {
            closestCamera = cameraIdList.first()
        }

        return Camera2Capturer(context, closestCamera, null)
    }

    /**
     * Picks the first supported format of the first front-facing camera whose width is 720, 480 or
     * 360, or of the first camera when there is no front camera; throws if there is no camera or
     * no such format.
     */
    private fun getResolution(): CameraEnumerationAndroid.CaptureFormat {
        cameraEnumerator.deviceNames.forEach {
            if (cameraEnumerator.isFrontFacing(it)) {
                // Only the first front-facing device is checked. If none of its formats has a
                // width of 720, 480 or 360, this throws instead of trying another camera.
                return cameraEnumerator.getSupportedFormats(it)?.firstOrNull {
                    it.width == 720 || it.width == 480 || it.width == 360
                } ?: throw IllegalStateException("There is no matched resolution!")
            }
        }
        cameraEnumerator.deviceNames.firstOrNull()?.let {
            return cameraEnumerator.getSupportedFormats(it)?.firstOrNull {
                it.width == 720 || it.width == 480 || it.width == 360
            } ?: throw IllegalStateException("There is no matched resolution!")
        }
        // Reached only when the enumerator lists no devices.
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }

    /**
     * Set PeerConnection events and reset the client state.
     *
     * @param events PeerConnection events.
     */
    fun createPeerConnectionFactory(events: PeerConnectionEvents?) {
        // Does not build the factory, which is created lazily on first use.
        this.events = events
        videoCapturerStopped = false
        isError = false
    }

    internal companion object {
        const val VIDEO_TRACK_TYPE = "video"
        private const val TAG = "PeerConnectionClient"
        private const val BPS_IN_KBPS = 1000 // Number of bits in kilobit stream.
        private const val MAX_BITRATE = 1700 // Maximum video bitrate, kbps.

        /**
         * Lives in the companion, so every instance shares it. SupervisorJob keeps one failed
         * child from cancelling the others.
         */
        private val sessionManagerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    fun createPeerConnection(
        localRender: VideoSink?,
        remoteSinks: List<VideoSink>?,
        iceServers: List<PeerConnection.IceServer>?
    ) {
        this.iceServers.clear()
        // A null list throws here, before the try, so it is not passed to reportError.
        this.iceServers.addAll(iceServers!!)

        try {
            createPeerConnectionInternal(localRender, remoteSinks)
        } catch (e: Exception) {
            // Notifies events once, then rethrows so the caller also sees the failure.
            reportError("Failed to create peer connection: " + e.message)
            throw e
        }
    }

    fun close() {
        // Returns at once, and disposal happens later on Dispatchers.Default.
        sessionManagerScope.launch {
            closeInternal()
        }
    }

    private fun createJavaAudioDevice(): AudioDeviceModule {
        return JavaAudioDeviceModule.builder(context)
            .setUseHardwareAcousticEchoCanceler(true)
            .setUseHardwareNoiseSuppressor(true)
            .createAudioDeviceModule()
    }

    private fun createPeerConnectionInternal(localRender: VideoSink?, remoteSinks: List<VideoSink>?) {
        // Also returns silently when an earlier error was reported.
        if (factory == null || isError) {
            logE(TAG, "Peerconnection factory is not created")
            return
        }
        logD(TAG, "Create peer connection.")
        isInitiator = false

        // Both local tracks carry the same stream label, so the remote side groups them into one
        // stream.
        val mediaStreamLabels = listOf("ARDAMS")

        // createVideoTrack also starts camera capture as a side effect.
        peerConnection?.addTrack(createVideoTrack(localRender), mediaStreamLabels)
        // Under unified plan, addTrack creates a transceiver whose receiver already holds a remote
        // video track, so sinks can be attached before negotiation finishes.
        val remoteVideoTrack = getRemoteVideoTrack()
        remoteVideoTrack?.setEnabled(true)
        remoteSinks?.forEach { remoteSink ->
            remoteVideoTrack?.addSink(remoteSink)
        }
        peerConnection?.addTrack(createAudioTrack(), mediaStreamLabels)

        logD(TAG, "Peer connection created.")
    }

    private fun getRemoteVideoTrack(): VideoTrack? {
        // Returns the first receiver track that is video, or null if no transceiver has one.
        peerConnection?.transceivers?.forEach {
            val track = it.receiver.track()
            if (track is VideoTrack) {
                return track
            }
        }
        return null
    }

    private fun closeInternal() {
        logD(TAG, "Closing peer connection.")
        // Disposes the connection first, then sources, capturer, helper, factory and EGL, so
        // nothing outlives what it depends on.
        peerConnection?.dispose()

        logD(TAG, "Closing audio source.")
        audioSource?.dispose()

        logD(TAG, "Stopping capture.")
        try {
            videoCapturer?.stopCapture()
        } catch (e: InterruptedException) {
           // Wrapped and rethrown, so the disposal steps below do not run in that case.
           throw RuntimeException(e)
        }
        videoCapturerStopped = true
        videoCapturer?.dispose()

        logD(TAG, "Closing video source.")
        videoSource?.dispose()
        surfaceTextureHelper?.dispose()

        logD(TAG, "Closing peer connection factory.")
        factory?.dispose()
        rootEglBase.release()

        logD(TAG, "Closing peer connection done.")
        events?.onPeerConnectionClosed()

        // Pairs with the tracer enabled in the factory's initialization options.
        PeerConnectionFactory.stopInternalTracingCapture()
        PeerConnectionFactory.shutdownInternalTracer()

        events = null

        // Cancels the children of the shared scope, including coroutines started by other
        // instances.
        sessionManagerScope.coroutineContext.cancelChildren()
    }

    fun getRenderContext(): EglBase.Context {
        return rootEglBase.eglBaseContext
    }

    /**
     * Enable/disable microphone.
     */
    fun setAudioEnabled(enable: Boolean) {
        localAudioTrack?.setEnabled(enable)
    }

    /**
     * Enable/disable video.
     */
    fun setLocalVideoEnabled(enable: Boolean) {
        localVideoTrack?.setEnabled(enable)
    }

    /**
     * isInitiator is set before localDescription, so setLocalDescription takes the offer branch.
     */
    fun createOffer() {
        sessionManagerScope.launch {
            streamPeerConnection?.createOffer()?.onSuccess { sdp ->
                isInitiator = true
                localDescription(sdp)
            }
        }
   }

    /**
     * Stores a copy as localSdp before applying it, because setLocalDescription later sends
     * localSdp and not the applied object.
     */
    private fun localDescription(sessionDescription: SessionDescription) {
        val sdp = sessionDescription.description
        val newSdp = SessionDescription(sessionDescription.type, sdp)
        localSdp = newSdp
        sessionManagerScope.launch {
            streamPeerConnection?.setLocalDescription(newSdp)?.onSuccess {
                setLocalDescription()
            }
        }
    }

    fun addRemoteIceCandidate(candidate: IceCandidate) {
        // Candidates are dropped without notice once an error has been reported.
        if (peerConnection != null && !isError) {
            peerConnection?.addIceCandidate(candidate)
        }
    }

    fun setRemoteDescription(sdp: SessionDescription) {

        sessionManagerScope.launch {
            // After a successful apply, setLocalDescription decides whether to send localSdp. For
            // an initiator the remote description is now set, so nothing is sent again.
            val result = streamPeerConnection?.setRemoteDescription(sdp)

            result?.onSuccess {
                setLocalDescription()
            }
        }
    }

    /**
     * Initiator trace: createOffer, then a successful local set with no remote description yet,
     * sends the offer once. After the answer is applied, remoteDescription is non-null and nothing
     * is sent. A non-initiator sends only after a local description exists.
     */
    private fun setLocalDescription() {
        if (peerConnection == null || isError) {
            return
        }
        if (isInitiator) {
            // Send Offer SDP to the other participant.
            if (peerConnection?.remoteDescription == null) {
                events?.onLocalDescription(localSdp)
            }
        } else {
            // Send Answer SDP to the other participant.
            if (peerConnection?.localDescription != null) {
                events?.onLocalDescription(localSdp)
            }
        }
    }

    /**
     * Stop capture device
     */
    fun stopVideoSource() {
        // InterruptedException is only logged here, and the stopped flag is set either way.
        if (!videoCapturerStopped) {
            logD(TAG, "Stop video source.")
            try {
                videoCapturer?.stopCapture()
            } catch (e: InterruptedException) {
                logD(TAG, "Video capturer stop exception:$e")
            }
            videoCapturerStopped = true
        }
    }

    /**
     * Restart capture device
     */
    fun startVideoSource() {
        if (videoCapturerStopped) {
            logD(TAG, "Restart video source.")
            // getResolution runs twice and enumerates cameras each time, and capture runs at 30
            // fps.
            videoCapturer?.startCapture(getResolution().width, getResolution().height, 30)
            videoCapturerStopped = false
        }
    }

    private fun reportError(errorMessage: String) {
        logE(TAG, "Peerconnection error: $errorMessage")
        // Every error is logged, but events hears only the first until isError is cleared.
        if (!isError) {
            events?.onPeerConnectionError(errorMessage)
            isError = true
        }
    }

    private fun createAudioTrack(): AudioTrack? {
        // First access creates audioSource and the track through their lazy initializers.
        localAudioTrack?.setEnabled(true)
        return localAudioTrack
    }

    private fun createVideoTrack(localRender: VideoSink?): VideoTrack? {
        // initialize must come before startCapture. It feeds frames through surfaceTextureHelper
        // into videoSource.
        videoCapturer?.initialize(surfaceTextureHelper, context, videoSource?.capturerObserver)
        videoCapturer?.startCapture(getResolution().width, getResolution().height, 30)

        localVideoTrack?.setEnabled(true)
        localVideoTrack?.addSink(localRender)

        return localVideoTrack
    }

    /**
     * Passing null means no callback reports when the switch completes.
     */
    fun switchCamera() {
        (videoCapturer as? Camera2Capturer)?.switchCamera(null)
    }
}
