/*
 * Converts ConsultationDetails.Channel to and from the strings "audio" and "video" for Gson, with
 * each method working alone on its argument. Reading maps any other non-blank text to UNKNOWN.
 * Writing has no string for UNKNOWN, so UNKNOWN, like null, goes out as null.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import ru.velnevan.data.api.network.models.ConsultationDetails.Channel

class ConsultationDetailsChannelGsonTypeAdapter :
    JsonDeserializer<Channel>, JsonSerializer<Channel> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Channel? {
        // Empty or blank text, or a missing element, yields null rather than UNKNOWN.
        val jsonString = json?.asJsonPrimitive?.asString
        return if (!jsonString.isNullOrBlank()) {
            try {
                when (jsonString) {
                    "audio" -> Channel.AUDIO
                    "video" -> Channel.VIDEO
                    else -> Channel.UNKNOWN
                }
            } catch (e: IllegalArgumentException) {
                null
            }

        } else {
            null
        }
    }
    override fun serialize(
        src: Channel?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        val serializedString = try {
            // For example, a stored "phone" reads as UNKNOWN and is then written as null, not as
            // "phone".
            when (src) {
                Channel.AUDIO -> "audio"
                Channel.VIDEO -> "video"
                else -> null
            }
        } catch (e: IllegalArgumentException) {
            null
        }
        return context.serialize(serializedString)
    }
}
