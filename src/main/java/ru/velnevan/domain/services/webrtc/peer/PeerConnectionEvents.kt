package ru.velnevan.domain.services.webrtc.peer

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * Peer connection events.
 */
interface PeerConnectionEvents {
    /**
     * Callback fired once the local SDP is created and set.
     */
    fun onLocalDescription(sdp: SessionDescription?)

    /**
     * Callback fired once when ICE candidate is received.
     */
    fun onIceCandidate(candidate: IceCandidate?)

    /**
     * Callback fired once when connection is established (IceConnectionState is
     * CONNECTED).
     */
    fun onIceConnected()

    /**
     * Callback fired once when connection is closed (IceConnectionState is
     * DISCONNECTED).
     */
    fun onIceDisconnected()

    /**
     * Callback fired once when peer connection is closed.
     */
    fun onPeerConnectionClosed()

    /**
     * Callback fired once when peer connection is error happened.
     */
    fun onPeerConnectionError(description: String?)
}
