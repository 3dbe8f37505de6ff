/*
 * Builds outgoing signaling payloads. Each subclass fixes its type, sets useMediaServer to true,
 * and adds its own fields.
 */
package ru.velnevan.domain.services.webrtc.models

import com.google.gson.annotations.SerializedName
import org.webrtc.IceCandidate

sealed class SignalingMsg(
    @SerializedName("type")
    val type: String,
    @SerializedName("useMediaServer")
    val useMediaServer: Boolean?
) {
    /**
     * Copies the candidate's m-line index, media id and SDP line into label, id and candidate.
     */
    class CreateIceCandidate(iceCandidate: IceCandidate) :
        SignalingMsg("candidate", true) {
        @SerializedName("label")
        val label: Int = iceCandidate.sdpMLineIndex

        @SerializedName("id")
        val id: String = iceCandidate.sdpMid

        @SerializedName("candidate")
        val candidate: String = iceCandidate.sdp
    }

    class Offer(@SerializedName("sdp") val sdp: String) :
        SignalingMsg("offer", true)

    class Bye : SignalingMsg("bye", true)


}
