/*
 * Converts RegistrationFlow values to and from snake_case strings for Gson, with one string per
 * value in each direction. Serialize and deserialize list the same six pairs, so each listed value
 * survives a round trip, and changing or adding a value means editing both when blocks together.
 * Unknown, null or blank strings deserialize to null.
 */
package ru.velnevan.data.api.network.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import ru.velnevan.data.api.network.models.RegistrationFlow

class RegistrationFlowGsonTypeAdapter : JsonDeserializer<RegistrationFlow>, JsonSerializer<RegistrationFlow> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): RegistrationFlow? {
        val jsonString = json?.asJsonPrimitive?.asString

        return if (!jsonString.isNullOrBlank()) {
            try {
                // Matching is exact and case-sensitive, so FRANCHISE_PHONE in upper case, or a
                // string with stray spaces, returns null.
                when (jsonString) {
                    "franchise_phone" -> RegistrationFlow.FRANCHISE_PHONE
                    "franchise_esia" -> RegistrationFlow.FRANCHISE_ESIA
                    "franchise_esia_phone" -> RegistrationFlow.FRANCHISE_ESIA_PHONE
                    "b2c_phone" -> RegistrationFlow.B2C_PHONE
                    "oms_esia" -> RegistrationFlow.OMS_ESIA
                    "oms_esia_promo" -> RegistrationFlow.OMS_ESIA_PROMO
                    else -> null
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        } else {
            null
        }
    }

    override fun serialize(src: RegistrationFlow?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        // A null src, or any value missing from this list, falls to else and is sent as JSON null
        // instead of raising an error.
        val string = when (src) {
            RegistrationFlow.FRANCHISE_PHONE -> "franchise_phone"
            RegistrationFlow.FRANCHISE_ESIA -> "franchise_esia"
            RegistrationFlow.FRANCHISE_ESIA_PHONE -> "franchise_esia_phone"
            RegistrationFlow.B2C_PHONE -> "b2c_phone"
            RegistrationFlow.OMS_ESIA -> "oms_esia"
            RegistrationFlow.OMS_ESIA_PROMO -> "oms_esia_promo"
            else -> null
        }

        return context.serialize(string)
    }
}
