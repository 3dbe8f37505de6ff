/*
 * Translates NotificationEventType to and from fixed wire strings. Reading maps any non-blank
 * string outside the four known ones to UNKNOWN instead of null, so unrecognised event types still
 * deserialize, and only null or blank text gives null. Writing UNKNOWN produces "unknown", which
 * reads back as UNKNOWN through the fallback branch.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import ru.velnevan.data.api.network.models.NotificationEventType

class NotificationEventTypeGsonTypeAdapter : JsonDeserializer<NotificationEventType>, JsonSerializer<NotificationEventType> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NotificationEventType? {
        val jsonString = json?.asJsonPrimitive?.asString

        return if (!jsonString.isNullOrBlank()) {
            try {
                // TYPE_INCOMING_CALL is matched only by the suffixed name incoming_call_2, so a
                // plain incoming_call string falls through to UNKNOWN.
                when (jsonString) {
                    "incoming_call_2" -> NotificationEventType.TYPE_INCOMING_CALL

                    "cancel_incoming_call" -> NotificationEventType.TYPE_CANCEL_INCOMING_CALL

                    "order_assistant" -> NotificationEventType.TYPE_ORDER_ASSISTANT

                    "order_started" -> NotificationEventType.TYPE_ORDER_STARTED

                    else -> NotificationEventType.UNKNOWN
                }
            } catch (e: IllegalArgumentException) {
                null
            }


        } else {
            null
        }
    }

    override fun serialize(src: NotificationEventType?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        val string = when (src) {
            NotificationEventType.TYPE_INCOMING_CALL -> "incoming_call_2"

            NotificationEventType.TYPE_CANCEL_INCOMING_CALL -> "cancel_incoming_call"

            NotificationEventType.TYPE_ORDER_ASSISTANT -> "order_assistant"

            NotificationEventType.TYPE_ORDER_STARTED -> "order_started"

            NotificationEventType.UNKNOWN -> "unknown"

            else -> null
        }

        return context.serialize(string)
    }
}
