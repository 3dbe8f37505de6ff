/*
 * Runs SDP negotiation on a nullable WebRTC PeerConnection as suspend calls that return Result.
 * Each method hands the connection the observer `it` supplied by the createValue or setValue
 * helper, and all of them share one set of media constraints.
 */
package ru.velnevan.domain.services.webrtc.peer

import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

import ru.velnevan.domain.services.webrtc.utils.createValue
import ru.velnevan.domain.services.webrtc.utils.setValue

class StreamPeerConnection(
    private val connection: PeerConnection?
) {

    /**
     * Define the media constraints.
     */
    private val mediaConstraints =
        MediaConstraints().apply {
            // These mandatory constraints make generated offers ask to receive both audio and
            // video from the remote side.
            mandatory.addAll(
                listOf(
                    MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"),
                    MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true")
                )
            )
        }


    /**
     * Create the offer first to set local description.
     */
    suspend fun createOffer(): Result<SessionDescription> =
        createValue {
            // When connection is null, the safe call skips the native createOffer entirely.
            connection?.createOffer(it, mediaConstraints)
        }


    /**
     * Set the remote description when accepted by the call.
     */
    suspend fun setRemoteDescription(sessionDescription: SessionDescription): Result<Unit> {
        // Builds a new SessionDescription from the incoming type and SDP text instead of passing
        // the caller's object through.
        val description = SessionDescription(sessionDescription.type, sessionDescription.description)

        return setValue {
            connection?.setRemoteDescription(
                it,
                description
            )
        }
    }

    /**
     * Set the local description when creating the offer.
     */
    suspend fun setLocalDescription(sessionDescription: SessionDescription): Result<Unit> =
        setValue {
            // A null connection also skips this call, so no local description is set.
            connection?.setLocalDescription(
                it,
                sessionDescription
            )
        }

}
