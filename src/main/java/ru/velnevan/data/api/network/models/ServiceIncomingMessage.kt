/*
 * Gson shape of an incoming message tagged "service" through the IncomingMessage constructor. Its
 * ChatMessage sits at data.message.data in the JSON.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class ServiceIncomingMessage(
    @SerializedName("data")
    val data: Data
) : IncomingMessage("service") {

    class Data(
        @SerializedName("message")
        val message: Message
    ) {

        class Message(
            @SerializedName("data")
            val data: ChatMessage
        )
    }
}
