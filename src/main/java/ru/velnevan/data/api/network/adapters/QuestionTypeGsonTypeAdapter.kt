/*
 * Maps QuestionType to and from its wire strings for Gson. Any unrecognised string deserializes to
 * null, just like null or blank text, and is not given a fallback value, so callers must handle a
 * missing type.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import ru.velnevan.data.api.network.models.QuestionType

class QuestionTypeGsonTypeAdapter : JsonDeserializer<QuestionType>, JsonSerializer<QuestionType> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): QuestionType? {
        val jsonString = json?.asJsonPrimitive?.asString

        return if (!jsonString.isNullOrBlank()) {
            try {
                // Matching is exact: FLOAT travels as float2, and a plain float string is not
                // recognised and gives null.
                when (jsonString) {
                    "select" -> QuestionType.SELECT

                    "multiple_select" -> QuestionType.MULTIPLE_SELECT

                    "text" -> QuestionType.TEXT

                    "float2" -> QuestionType.FLOAT

                    else -> null
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        } else {
            null
        }
    }

    override fun serialize(src: QuestionType?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        val string = when (src) {
            QuestionType.SELECT -> "select"

            QuestionType.MULTIPLE_SELECT -> "multiple_select"

            QuestionType.TEXT -> "text"

            QuestionType.FLOAT -> "float2"

            else -> null
        }

        // A null src hits the else branch and leaves string null, which context.serialize turns
        // into JSON null.
        return context.serialize(string)
    }
}
