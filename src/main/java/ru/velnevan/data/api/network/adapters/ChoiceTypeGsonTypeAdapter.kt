/*
 * Maps CommunicationType to and from the strings "chat", "audio" and "video" for Gson, one
 * direction per method, with no shared state. Unlike the other adapters here, an unrecognised
 * string gives null rather than a fallback constant, so the model field ends up null.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import ru.velnevan.data.api.network.models.CommunicationType

class ChoiceTypeGsonTypeAdapter : JsonDeserializer<CommunicationType>, JsonSerializer<CommunicationType> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CommunicationType? {
        // Null, empty or blank text skips the lookup and yields null.
        val jsonString = json?.asJsonPrimitive?.asString
        return if (!jsonString.isNullOrBlank()) {
            try {
                when (jsonString) {
                    "chat" -> CommunicationType.CHAT
                    "audio" -> CommunicationType.AUDIO
                    "video" -> CommunicationType.VIDEO
                    else -> null
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        } else {
            null
        }
    }

    override fun serialize(src: CommunicationType?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        val serializedString = try {
            // The else branch catches a null src and any constant not listed. It gives a null
            // string, which is passed on to the context to serialize.
            when (src) {
                CommunicationType.AUDIO -> "audio"
                CommunicationType.VIDEO -> "video"
                CommunicationType.CHAT -> "chat"
                else -> null
            }
        } catch (e: IllegalArgumentException) {
            null
        }
        return context.serialize(serializedString)
    }
}
