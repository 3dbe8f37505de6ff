/*
 * Translates ScreenType constants to and from the snake_case screen codes found in JSON, for
 * registration with Gson. Deserializing reads the element as a primitive string and picks the
 * constant whose code matches exactly. Serializing runs the same table in reverse and passes the
 * code to the context. Unrecognized codes are kept as UNKNOWN rather than rejected.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ru.velnevan.data.api.network.models.ScreenType
import java.lang.reflect.Type

internal class ScreenGsonTypeAdapter : JsonDeserializer<ScreenType>, JsonSerializer<ScreenType> {
    override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?,
    ) = json?.asJsonPrimitive?.asString?.let {
        // Blank input gives null, not UNKNOWN, so an empty screen code stays distinguishable from
        // an unrecognized one.
        if (it.isNotBlank()) {
            try {
                // Whole strings are compared, so "chat_doctor_message" gives CHAT_DOCTOR_MESSAGE
                // and not CHAT_DOCTOR, and a case difference such as "Buy" counts as unlisted and
                // yields UNKNOWN.
                when (it) {
                    "my_notes_doctor" -> ScreenType.MY_NOTES_DOCTOR
                    "consultation_info" -> ScreenType.CONSULTATION_INFO
                    "my_notes" -> ScreenType.MY_NOTES
                    "buy" -> ScreenType.BUY
                    "specialization" -> ScreenType.SPECIALIZATION
                    "chat_doctor_message" -> ScreenType.CHAT_DOCTOR_MESSAGE
                    "chat_doctor" -> ScreenType.CHAT_DOCTOR
                    "doctors" -> ScreenType.DOCTORS
                    "sign_up" -> ScreenType.SIGN_UP
                    else -> ScreenType.UNKNOWN
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        } else null
    }

    override fun serialize(
            src: ScreenType?,
            type: Type?,
            context: JsonSerializationContext,
    ): JsonElement =
            context.serialize(
                    when (src) {
                        ScreenType.MY_NOTES -> "my_notes"
                        ScreenType.MY_NOTES_DOCTOR -> "my_notes_doctor"
                        ScreenType.CHAT_DOCTOR_MESSAGE -> "chat_doctor_message"
                        ScreenType.CHAT_DOCTOR -> "chat_doctor"
                        ScreenType.SPECIALIZATION -> "specialization"
                        ScreenType.DOCTORS -> "doctors"
                        ScreenType.SIGN_UP -> "sign_up"
                        ScreenType.BUY -> "buy"
                        ScreenType.CONSULTATION_INFO -> "consultation_info"
                        // UNKNOWN writes "unknown", which deserialize maps back to UNKNOWN through
                        // its else branch; a null source reaches the context as null.
                        ScreenType.UNKNOWN -> "unknown"
                        else -> null
                    }
            )
}
