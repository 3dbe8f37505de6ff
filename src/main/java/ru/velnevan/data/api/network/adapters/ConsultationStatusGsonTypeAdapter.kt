/*
 * Translates ConsultationStatus to and from the snake_case strings the JSON uses, for Gson to call
 * while reading and writing. deserialize looks up the exact text and falls back to UNKNOWN_STATUS
 * for anything unlisted. serialize turns each constant into its text and passes it to the context.
 * Both tables must be kept in step when a status is added: a constant missing from the serialize
 * table goes out as null, and one missing from the deserialize table reads back as UNKNOWN_STATUS.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import ru.velnevan.data.api.network.models.ConsultationStatus

class ConsultationStatusGsonTypeAdapter : JsonDeserializer<ConsultationStatus>,
    JsonSerializer<ConsultationStatus> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ConsultationStatus? {
        // The text is taken as it is, so matching is exact and case-sensitive: "New" or " new"
        // falls to UNKNOWN_STATUS rather than NEW.
        val jsonString = json?.asJsonPrimitive?.asString
        // Null, empty and blank input return null instead of UNKNOWN_STATUS, so the model field
        // can be null as well as unknown.
        return if (!jsonString.isNullOrBlank()) {
            try {
                // The order of the cases does not matter because every label is distinct; only the
                // else arm decides what unknown text becomes.
                when (jsonString) {
                    "assistance_active" -> ConsultationStatus.ASSISTANCE_ACTIVE
                    "assistance_closed" -> ConsultationStatus.ASSISTANCE_CLOSED
                    "analyzes_finished" -> ConsultationStatus.ANALYZES_FINISHED
                    "analyzes_canceled" -> ConsultationStatus.ANALYZES_CANCELED
                    "filled" -> ConsultationStatus.FILLED
                    "connected" -> ConsultationStatus.CONNECTED
                    "assistance_new" -> ConsultationStatus.ASSISTANCE_NEW
                    "canceled" -> ConsultationStatus.CANCELED
                    "new" -> ConsultationStatus.NEW
                    "ended" -> ConsultationStatus.ENDED
                    "bmm_open" -> ConsultationStatus.BMM_OPEN

                    "analyzes_placed" -> ConsultationStatus.ANALYZES_PLACED
                    "bmm_close" -> ConsultationStatus.BMM_CLOSE
                    "bmm_create" -> ConsultationStatus.BMM_CREATE

                    "completed_unsuccessfully" -> ConsultationStatus.COMPLETED_UNSUCCESSFULLY
                    "waiting" -> ConsultationStatus.WAITING
                    "bmm_canceled" -> ConsultationStatus.BMM_CANCELED
                    "analyzes_awaiting" -> ConsultationStatus.ANALYZES_AWAITING
                    "assistance_open" -> ConsultationStatus.ASSISTANCE_OPEN
                    "reworking" -> ConsultationStatus.REWORKING
                    else -> ConsultationStatus.UNKNOWN_STATUS
                }
            } catch (e: IllegalArgumentException) {
                null
            }

        } else {
            null
        }
    }

    override fun serialize(
        src: ConsultationStatus?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        val serializedString = try {
            // Every deserialize case has a matching arm here, so any of those texts comes back
            // unchanged after a round trip, e.g. "bmm_open" to BMM_OPEN to "bmm_open".
            when (src) {
                ConsultationStatus.ANALYZES_AWAITING -> "analyzes_awaiting"
                ConsultationStatus.ANALYZES_PLACED -> "analyzes_placed"
                ConsultationStatus.ANALYZES_FINISHED -> "analyzes_finished"
                ConsultationStatus.ANALYZES_CANCELED -> "analyzes_canceled"
                ConsultationStatus.NEW -> "new"
                ConsultationStatus.ENDED -> "ended"
                ConsultationStatus.CANCELED -> "canceled"
                ConsultationStatus.WAITING -> "waiting"
                ConsultationStatus.CONNECTED -> "connected"
                ConsultationStatus.FILLED -> "filled"
                ConsultationStatus.COMPLETED_UNSUCCESSFULLY -> "completed_unsuccessfully"
                ConsultationStatus.ASSISTANCE_NEW -> "assistance_new"
                ConsultationStatus.ASSISTANCE_ACTIVE -> "assistance_active"
                ConsultationStatus.ASSISTANCE_OPEN -> "assistance_open"
                ConsultationStatus.ASSISTANCE_CLOSED -> "assistance_closed"
                ConsultationStatus.REWORKING -> "reworking"
                ConsultationStatus.BMM_CREATE -> "bmm_create"
                ConsultationStatus.BMM_OPEN -> "bmm_open"
                ConsultationStatus.BMM_CLOSE -> "bmm_close"
                ConsultationStatus.BMM_CANCELED -> "bmm_canceled"
                // UNKNOWN_STATUS is written as "unknown_status". deserialize has no case for that
                // text, but its else branch maps it back to UNKNOWN_STATUS anyway.
                ConsultationStatus.UNKNOWN_STATUS -> "unknown_status"

                else -> null
            }
        } catch (e: IllegalArgumentException) {
            null
        }
        return context.serialize(serializedString)
    }
}
