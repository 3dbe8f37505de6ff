/*
 * Maps ResultType constants to and from their lowercase JSON string codes for Gson. It reads the
 * element as a primitive string on the way in and passes the chosen code to the context on the way
 * out. Unknown values fall back to AMBULANCE in both directions.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ru.velnevan.data.api.network.models.ResultType
import java.lang.reflect.Type

internal class ResultTypeGsonTypeAdapter : JsonDeserializer<ResultType>, JsonSerializer<ResultType> {
    override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?,
    ) = json?.asJsonPrimitive?.asString?.let {
        if (it.isNotBlank()) {
            try {
                // Any unlisted non-blank code, such as "clinic", becomes AMBULANCE, so it is kept
                // as a value rather than dropped; only blank input returns null.
                when (it) {
                    "telemed" -> ResultType.TELEMED
                    "inside" -> ResultType.INSIDE
                    "product" -> ResultType.PRODUCT
                    "duty" -> ResultType.DUTY
                    "booking" -> ResultType.BOOKING
                    "ambulance" -> ResultType.AMBULANCE
                    else -> ResultType.AMBULANCE
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        } else null
    }

    override fun serialize(
            src: ResultType?,
            type: Type?,
            context: JsonSerializationContext,
    ): JsonElement =
            context.serialize(
                    when (src) {
                        ResultType.TELEMED -> "telemed"
                        ResultType.INSIDE -> "inside"
                        ResultType.PRODUCT -> "product"
                        ResultType.DUTY -> "duty"
                        ResultType.BOOKING -> "booking"
                        // A null source also serializes as "ambulance", matching the
                        // deserialization default, so every branch here produces a non-null code.
                        ResultType.AMBULANCE -> "ambulance"
                        else -> "ambulance"
                    }
            )
}
