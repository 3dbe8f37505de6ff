/*
 * Maps Joda LocalDateTime to and from JSON strings. Serialize formats with writePattern, and
 * deserialize tries readPatterns one after another and keeps the first that parses. Blank text, an
 * empty readPatterns list, or a value that no pattern matches all come back as null.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

class JodaLocalDateTimeGsonTypeAdapter(
    private val writePattern: String,
    private val readPatterns: List<String>
) : JsonDeserializer<LocalDateTime>, JsonSerializer<LocalDateTime> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LocalDateTime? {
        val jsonString = json?.asJsonPrimitive?.asString

        if (!jsonString.isNullOrBlank()) {
            try {
                readPatterns.forEach { pattern ->
                    val parsed = try {
                        // A failure with one pattern is swallowed so the loop can move on. For
                        // example, a value with seconds does not fit yyyy-MM-dd HH:mm but can
                        // match a later yyyy-MM-dd HH:mm:ss entry.
                        LocalDateTime(LocalDateTime.parse(jsonString, DateTimeFormat.forPattern(pattern)))
                    } catch (e: Exception) {
                        null
                    }

                    if (parsed != null) return parsed
                }
            } catch (e: IllegalArgumentException) {
                return null
            }
        }

        return null
    }

    override fun serialize(src: LocalDateTime?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        var string: String? = null

        try {
            // An invalid writePattern makes forPattern throw IllegalArgumentException, which is
            // caught, and the value is then written as JSON null.
            string = src?.toString(DateTimeFormat.forPattern(writePattern))
        } catch (e: IllegalArgumentException) {
        }

        return context.serialize(string)
    }
}
