/*
 * Models an outgoing chat message built from either text or a file, then turned into a ChatMessage
 * in SENDING status. Both factories set the message type and leave uniqueId and messageId empty;
 * toChatMessage copies messageId, text and file into the ChatMessage.
 */
package ru.velnevan.data.api.network.models

import java.io.File

import org.joda.time.LocalDateTime

data class SendingMessage(
    var uniqueId: String = "",
    val data: Data
) {
    companion object {
        fun buildText(text: String) = SendingMessage(
            data = Data(
                type = Data.TYPE_MESSAGE,
                message = text
            )
        )

        /**
         * No message text is set, so the converted ChatMessage has null text and carries only the
         * file.
         */
        fun buildFile(file: File) = SendingMessage(
            data = Data(
                type = Data.TYPE_MESSAGE,
                file = file
            )
        )
    }

    data class Data(
        var messageId: String = "",
        val type: String,
        val message: String? = null,
        val file: File? = null
    ) {
        companion object {
            const val TYPE_MESSAGE = "message"
            const val TYPE_SERVICE = "service"
        }
    }

    /**
     * Each call takes LocalDateTime.now() afresh, so repeated conversions of one message yield
     * different timestamps; a file becomes a ChatFile, otherwise that slot is null.
     */
    fun toChatMessage(): ChatMessage {
        return ChatMessage(
            null,
            null,
            LocalDateTime.now(),
            data.messageId,
            null,
            data.message,
            "",
            "client",
            null,
            "",
            null,
            null,
            null,
            ChatMessage.Status.SENDING,
            null,
            null,
            data.file?.let {
                // thumbnail reuses the local path, so the preview reads the file from disk until
                // replaced.
                ChatFile(
                    name = it.name,
                    path = it.path,
                    fileType = it.extension,
                    thumbnail = it.path
                )
            },
            null,
            null
        )
    }
}
