/*
 * Models commands sent to the signaling server, each pairing its payload with a fixed cmd value.
 */
package ru.velnevan.domain.services.webrtc.models

import com.google.gson.annotations.SerializedName

sealed class OutgoingCommand {
    class SendOutgoingCommand(
        @SerializedName("msg")
        val msg: String
    ) : OutgoingCommand() {
        /**
         * Has no annotation, so it is serialized under its own name, cmd.
         */
        val cmd: String = "send"
    }

    class RegisterOutgoingCommand(
        @SerializedName("clientid")
        val clientid: String,

        @SerializedName("roomid")
        val roomid: String
    ) : OutgoingCommand() {
        val cmd: String = "register"
    }


}
