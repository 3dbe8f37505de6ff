/*
 * Gson shape of an incoming message tagged "status", carrying a message id and its
 * ChatMessage.Status at data.message.data. Every level has a nullable type and a null default, so
 * callers use safe calls down the chain. The innermost Data shadows the outer Data by name.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class StatusIncomingMessage(
    @SerializedName("data")
    val data: Data? = null
) : IncomingMessage("status") {

    class Data(
        @SerializedName("message")
        val message: Message? = null
    ) {

        class Message(
            @SerializedName("data")
            val data: Data? = null
        ) {

            class Data(
                @SerializedName("id")
                val messageId: String? = null,
                @SerializedName("status")
                val status: ChatMessage.Status
            )
        }
    }
}
