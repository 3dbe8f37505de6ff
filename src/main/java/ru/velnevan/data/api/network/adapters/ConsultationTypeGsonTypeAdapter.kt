/*
 * Converts ConsultationType to and from its JSON strings for Gson, with each method working only
 * on its own argument. Reading maps any unlisted non-blank text to UNKNOWN. Writing gives UNKNOWN
 * the text "unknown", which reads back as UNKNOWN through that same fallback.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import ru.velnevan.data.api.network.models.ConsultationType

class ConsultationTypeGsonTypeAdapter : JsonDeserializer<ConsultationType>,
    JsonSerializer<ConsultationType> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ConsultationType? {
        // A missing element, or empty or blank text, returns null, so callers can see null as well
        // as UNKNOWN.
        val jsonString = json?.asJsonPrimitive?.asString
        return if (!jsonString.isNullOrBlank()) {
            try {
                // One JSON name differs from its constant: "duty" maps to DUTY_CONSULTATION, and
                // serialize maps it back to "duty".
                when (jsonString) {
                    "clinic" -> ConsultationType.CLINIC
                    "consultation" -> ConsultationType.CONSULTATION
                    "laboratory" -> ConsultationType.LABORATORY
                    "duty" -> ConsultationType.DUTY_CONSULTATION
                    else -> ConsultationType.UNKNOWN
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        } else {
            null
        }
    }

    override fun serialize(
        src: ConsultationType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        val serializedString = try {
            when (src) {
                ConsultationType.DUTY_CONSULTATION -> "duty"
                ConsultationType.CONSULTATION -> "consultation"
                ConsultationType.CLINIC -> "clinic"
                ConsultationType.LABORATORY -> "laboratory"
                ConsultationType.UNKNOWN -> "unknown"
                else -> null
            }
        } catch (e: IllegalArgumentException) {
            null
        }
        return context.serialize(serializedString)
    }
}
