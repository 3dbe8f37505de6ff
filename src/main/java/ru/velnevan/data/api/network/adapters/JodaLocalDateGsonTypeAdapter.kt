/*
 * Reads and writes Joda LocalDate as a JSON string. Output uses writePattern. Input is tried
 * against each of readPatterns in list order, and the first pattern that parses wins, so several
 * incoming formats can be accepted. Null, blank or unmatched input deserializes to null.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class JodaLocalDateGsonTypeAdapter(
    private val writePattern: String,
    private val readPatterns: List<String>
) : JsonDeserializer<LocalDate>, JsonSerializer<LocalDate> {


    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LocalDate? {
        val jsonString = json?.asJsonPrimitive?.asString

        if (!jsonString.isNullOrBlank()) {
            try {
                // forEach is inline, so the return inside the lambda leaves deserialize at once
                // with the first successful parse. For example, with readPatterns [yyyy-MM-dd,
                // dd.MM.yyyy], a dotted value fails the first pattern, is caught as null, and is
                // returned by the second.
                readPatterns.forEach { pattern ->
                    val parsed = try {
                        LocalDate(LocalDate.parse(jsonString, DateTimeFormat.forPattern(pattern)))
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

    override fun serialize(src: LocalDate?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        var string: String? = null

        try {
            string = src?.toString(DateTimeFormat.forPattern(writePattern))
        } catch (e: IllegalArgumentException) {
        }

        return context.serialize(string)
    }
}
