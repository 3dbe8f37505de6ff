/*
 * Maps ChatMessage.Status to and from short JSON strings for Gson: deserialize reads a primitive
 * string, and serialize hands a string or null to the context. The two methods share no state.
 * Their tables differ, so a value that is written and then read back can change.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import ru.velnevan.data.api.network.models.ChatMessage.Status

class ChatMessageStatusGsonTypeAdapter : JsonDeserializer<Status>, JsonSerializer<Status> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Status? {
        // Null, empty and blank input all skip the lookup and end in a null result below.
        val jsonString = json?.asJsonPrimitive?.asString
        return if (!jsonString.isNullOrBlank()) {
            try {
                when (jsonString) {
                    "recd" -> Status.RECEIVED
                    "read" -> Status.READ
                    else -> Status.UNKNOWN
                }
            } catch (e: IllegalArgumentException) {
                null
            }

        } else {
            null
        }
    }

    override fun serialize(
        src: Status?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        val serializedString = try {
            when (src) {
                Status.RECEIVED -> "recd"
                Status.READ -> "read"
                // deserialize has no case for "sending" or "failed", so either string read back
                // becomes UNKNOWN through its else branch.
                Status.SENDING -> "sending"
                Status.FAILED -> "failed"
                Status.UNKNOWN -> "unknown"

                else -> null
            }
        } catch (e: IllegalArgumentException) {
            null
        }
        return context.serialize(serializedString)
    }
}
