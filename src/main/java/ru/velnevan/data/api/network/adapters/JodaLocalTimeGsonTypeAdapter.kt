/*
 * Converts Joda LocalTime to and from JSON strings with the single fixed pattern HH:mm in both
 * directions, so null, blank or unparseable input becomes null.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

class JodaLocalTimeGsonTypeAdapter : JsonDeserializer<LocalTime>, JsonSerializer<LocalTime> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LocalTime? {
        val jsonString = json?.asJsonPrimitive?.asString

        return if (!jsonString.isNullOrBlank()) {
            try {
                // The whole string must fit HH:mm, so a value that carries seconds, such as
                // 10:15:30, throws IllegalArgumentException and yields null.
                LocalTime.parse(jsonString, DateTimeFormat.forPattern(PATTERN))
            } catch (e: IllegalArgumentException) {
                null
            }
        } else {
            null
        }
    }

    override fun serialize(src: LocalTime?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        var string: String? = null

        try {
            // Seconds and milliseconds are dropped on write, so 10:15:30 is sent as 10:15 and
            // reads back as 10:15:00.
            string = src?.toString(DateTimeFormat.forPattern(PATTERN))
        } catch (e: IllegalArgumentException) {
        }

        return context.serialize(string)
    }

    companion object {
        private const val PATTERN = "HH:mm"
    }
}
