package ru.velnevan.domain.services.webrtc.peer

import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver

/**
 * Implementing Peer Connection interface to override interested methods.
 *
 * @param onIceCandidate Called when ICE candidate received.
 * @param onIceConnection Called when the ICE connection state changes.
 */
class PeerObserver(
    private val onIceCandidate: (IceCandidate) -> Unit,
    private val onIceConnection: (PeerConnection.IceConnectionState) -> Unit,
) : PeerConnection.Observer {

    /**
     * Triggered when a [MediaStream] is added.
     */
    override fun onAddStream(stream: MediaStream) = Unit

    /**
     * Triggered when the ice connection status is changed.
     */
    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) {
        // A null state from the library is dropped without a callback, so onIceConnection only
        // ever receives a non-null IceConnectionState and its handlers need no null check.
        newState?.let {
            onIceConnection(newState)
        }
    }

    /**
     * Triggered when ice candidate is received.
     */
    override fun onIceCandidate(candidate: IceCandidate?) {
        // Null candidates are skipped the same way, so the onIceCandidate lambda is never invoked
        // with null and a null candidate produces no call at all.
        candidate?.let {
            onIceCandidate.invoke(candidate)
        }
    }

    /**
     * Triggered when the [MediaStream] is removed.
     */
    override fun onRemoveStream(stream: MediaStream) = Unit

    /**
     * Triggered when the signaling status is changed.
     */
    override fun onSignalingChange(newState: PeerConnection.SignalingState) = Unit

    /**
     * Triggered when the ice gathering status is changed.
     */
    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = Unit

    /**
     * Triggered when a new [DataChannel] sent from the peer.
     */
    override fun onDataChannel(dc: DataChannel) = Unit

    /**
     * Triggered when renegotiation is necessary.
     */
    override fun onRenegotiationNeeded() = Unit

    /**
     * Triggered when a new [org.webrtc.MediaStreamTrack] is added.
     */
    override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) = Unit

    /**
     * Triggered when a number of [IceCandidate] have been removed.
     */
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) = Unit

    /**
     * Triggered when the ice connecting status is changed.
     */
    override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit
}
