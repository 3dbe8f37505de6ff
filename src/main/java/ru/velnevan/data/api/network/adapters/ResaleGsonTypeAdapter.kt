/*
 * Converts ResaleType values to and from the lowercase string codes used in JSON, as a combined
 * Gson serializer and deserializer. Deserializing reads the element as a primitive string and
 * matches it against a fixed set of codes. Serializing maps each constant back to the same code
 * and hands that string to the context. The two tables are paired, so a code added on one side
 * needs its counterpart on the other to round-trip.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ru.velnevan.data.api.network.models.ResaleType
import java.lang.reflect.Type

internal class ResaleGsonTypeAdapter : JsonDeserializer<ResaleType>, JsonSerializer<ResaleType> {
    override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?,
    ) = json?.asJsonPrimitive?.asString?.let {
        // A blank string such as "  " yields null rather than UNKNOWN, while a null element skips
        // this block entirely through the safe calls.
        if (it.isNotBlank()) {
            try {
                // Matching is exact and case-sensitive, so "Checkbox" or any unlisted code falls
                // to UNKNOWN instead of failing the parse.
                when (it) {
                    "checkbox" -> ResaleType.BANNER_CHECKBOX
                    "checkbox_icon" -> ResaleType.BANNER_CHECKBOX_ICON
                    "info" -> ResaleType.BANNER_INFO
                    "info_icon" -> ResaleType.BANNER_INFO_ICON
                    "button" -> ResaleType.BANNER_BUTTON
                    "button_icon" -> ResaleType.BANNER_BUTTON_ICON
                    "next_icon" -> ResaleType.BANNER_NEXT_ICON
                    "chat_message" -> ResaleType.BANNER_CHAT_MESSAGE
                    "doctor" -> ResaleType.BANNER_DOCTOR
                    else -> ResaleType.UNKNOWN
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        } else null
    }

    override fun serialize(
            src: ResaleType?,
            type: Type?,
            context: JsonSerializationContext,
    ): JsonElement =
            context.serialize(
                    when (src) {
                        ResaleType.BANNER_CHECKBOX -> "checkbox"
                        ResaleType.BANNER_CHECKBOX_ICON ->
                                "checkbox_icon"
                        ResaleType.BANNER_INFO -> "info"
                        ResaleType.BANNER_INFO_ICON -> "info_icon"
                        ResaleType.BANNER_BUTTON -> "button"
                        ResaleType.BANNER_BUTTON_ICON -> "button_icon"
                        ResaleType.BANNER_NEXT_ICON -> "next_icon"
                        ResaleType.BANNER_CHAT_MESSAGE -> "chat_message"
                        ResaleType.BANNER_DOCTOR -> "doctor"
                        // UNKNOWN is written as "unknown", which deserialize reads back as UNKNOWN
                        // through its else branch, so the round trip holds; a null source is
                        // passed to the context as null.
                        ResaleType.UNKNOWN -> "unknown"
                        else -> null
                    }
            )
}
