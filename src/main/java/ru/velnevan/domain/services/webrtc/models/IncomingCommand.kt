/*
 * Models messages read from the signaling channel as a sealed hierarchy, so a parser can return
 * one result type. IncomingCommandTemplate is not a subtype: it reads only the type field, which
 * decides the concrete class to build.
 */
package ru.velnevan.domain.services.webrtc.models

import com.google.gson.annotations.SerializedName

sealed class IncomingCommand {
    data class IncomingCommandTemplate(
        @SerializedName("type")
        val type: String
    )

    class OfferIncomingCommand(
        @SerializedName("sdp")
        val sdp: String
    ) : IncomingCommand()

    class CandidateIncomingCommand(
        @SerializedName("id")
        val id: String,

        @SerializedName("label")
        val label: Int,

        @SerializedName("candidate")
        val candidate: String
    ) : IncomingCommand()

    class AnswerIncomingCommand(
        @SerializedName("type")
        val type: String,

        @SerializedName("sdp")
        val sdp: String,
    ) : IncomingCommand()

    object ByeIncomingCommand : IncomingCommand()


    /**
     * Because error is nullable, a payload without that field still yields an ErrorCommand.
     */
    class ErrorCommand(
        @SerializedName("error")
        val error: String? = null
    ) : IncomingCommand()

    object FailureCommand : IncomingCommand()

    object DuplicatedRegistration : IncomingCommand()


}
