/*
 * Converts TelecheckupType to and from the codes "consultation", "questionnaire" and "research"
 * for Gson, on the nullable type. Deserializing matches the primitive string exactly. Serializing
 * writes the same code back through the context, so both directions share one mapping.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ru.velnevan.data.api.network.models.TelecheckupType
import java.lang.reflect.Type

internal class TelecheckupTypeGsonTypeAdapter :
    JsonDeserializer<TelecheckupType?>, JsonSerializer<TelecheckupType?> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?,
    ) = json?.asJsonPrimitive?.asString
        ?.let {
            if (it.isNotBlank()) {
                try {
                    // Only exact matches count: "Research" or any other unlisted value yields
                    // null, as does a blank string, so the field stays unset rather than taking a
                    // default type.
                    when (it) {
                        "consultation" -> TelecheckupType.CONSULTATION
                        "questionnaire" -> TelecheckupType.QUESTIONNAIRE
                        "research" -> TelecheckupType.RESEARCH
                        else -> {
                            null
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    null
                }
            } else {
                null
            }
        }

    override fun serialize(
        src: TelecheckupType?,
        type: Type?,
        context: JsonSerializationContext,
    ): JsonElement = context.serialize(
        when (src) {
            TelecheckupType.RESEARCH -> "research"
            TelecheckupType.QUESTIONNAIRE -> "questionnaire"
            // A null source falls to the else branch and is serialized as null.
            TelecheckupType.CONSULTATION -> "consultation"
            else -> null
        }
    )
}
