/*
 * Translates TelecheckupStatus to and from the codes "complete", "current" and "next" for Gson.
 * The deserializer and serializer are both declared over the nullable type, so an absent or
 * unrecognized status travels as null instead of a placeholder constant.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ru.velnevan.data.api.network.models.TelecheckupStatus
import java.lang.reflect.Type

internal class TelecheckupCompleteStatusGsonTypeAdapter :
        JsonDeserializer<TelecheckupStatus?>, JsonSerializer<TelecheckupStatus?> {
    override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?,
    ) = json?.asJsonPrimitive?.asString?.let {
        if (it.isNotBlank()) {
            try {
                // An unlisted code such as "done" returns null, just as a blank string does, so
                // callers get the same result for a missing status and an unknown one.
                when (it) {
                    "complete" -> TelecheckupStatus.COMPLETE
                    "current" -> TelecheckupStatus.CURRENT
                    "next" -> TelecheckupStatus.NEXT
                    else -> null
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        } else null
    }

    override fun serialize(
            src: TelecheckupStatus?,
            type: Type?,
            context: JsonSerializationContext,
    ): JsonElement =
            context.serialize(
                    when (src) {
                        TelecheckupStatus.COMPLETE -> "complete"
                        TelecheckupStatus.CURRENT -> "current"
                        // A null source, or any value outside these three, is handed to the
                        // context as null.
                        TelecheckupStatus.NEXT -> "next"
                        else -> null
                    }
            )
}
