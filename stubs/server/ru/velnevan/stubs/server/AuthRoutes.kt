/*
 * Answers the sign-in and registration calls of BackendStandIn. answer matches "method path" and
 * takes the caller's phone from the call. It writes through backend.store, so each user's fields,
 * profile, region and medical cards are kept apart. saveFields checks the sent values against the
 * saved or data-file fields, then rebuilds the profile and the user's own medical card from them.
 * A call it does not match gives null, so the next Routes is asked.
 */
package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Routes of the sign-in and registration screens: the ESIA sign-in page's address (esia/auth), the profile fields a new user fills in
 * (user/fields: the data file's, with the phone signed in with) and the user's profile (user/profile: the user's own, made from
 * the fields sent, with the user's own medical card «Я»; the seeded user's is the data file's), the region chosen at registration (region) and the registration promo codes
 * (promocode/check, promocode/activate) against the codes of the data file promocodes.json; a
 * partner's code, activated by a signed-in user, makes that partner the user's clinic.
 */
object AuthRoutes : BackendStandIn.Routes {

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val phone = call.userPhone
        return when ("${call.method} ${call.path}") {
            "GET esia/auth" -> backend.success(mapOf("esiaUrl" to call.url.resolve("/esia/login?response_type=code&scope=openid").toString()))
            "GET user/fields" -> phone?.takeIf { it.isNotEmpty() }?.let { backend.success(fields(backend, it)) }
            "GET user/profile" -> phone?.let { if (it.isEmpty()) backend.refusal(403, 403, "Войдите в приложение") else backend.success(profile(backend, it)) }
            "POST user/fields" -> phone?.let { if (it.isEmpty()) backend.refusal(403, 403, "Войдите в приложение") else saveFields(backend, it, call.body) }
            "POST region" -> {
                val region = backend.readData("region")?.asJsonArray?.map { it.asJsonObject }
                    ?.firstOrNull { it["id"].asLong == call.body["id"]?.asLong }
                    ?: return backend.refusal(400, 400, "Регион не найден")
                phone?.let { backend.store["user/region/$it"] = region }
                backend.success(mapOf("flow" to region["flow"].asString))
            }
            "POST promocode/check" -> promoCode(backend, call)?.let { backend.success(null) }
                ?: backend.refusal(400, 400, "Промокод не найден")
            "POST promocode/activate" -> promoCode(backend, call)?.let { code ->
                // A partner's code makes that partner the signed-in user's clinic.
                code["partnerId"]?.takeUnless { phone.isNullOrEmpty() }?.let { SettingsRoutes.choosePartner(backend, phone!!, it.asLong) }
                backend.success(mapOf("flow" to code["flow"].asString))
            }
                ?: backend.refusal(400, 400, "Промокод не найден")
            else -> null
        }
    }

    private const val PHONE = "phone_number"
    private const val BIRTHDAY = "birthday"
    private const val GENDER = "gender"
    private const val OWN_RELATIONSHIP = 1L
    private val DAY_MONTH_YEAR = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    /** The user's fields: those saved, else the data file's with the phone the user signed in with. */
    private fun fields(backend: BackendStandIn, phone: String): JsonArray = backend.readData("user/fields/$phone")?.asJsonArray
        ?: backend.readData("user/fields")!!.asJsonArray.apply { map { it.asJsonObject }.first { it["code"].asString == PHONE }.addProperty("value", "+$phone") }

    /**
     * The user's fields get the values sent (field code to value), and the user's profile is made from them; unknown codes,
     * a required field left blank and a changed field that is not editable are refused.
     */
    private fun saveFields(backend: BackendStandIn, phone: String, values: JsonObject): MockResponse {
        val fields = fields(backend, phone).deepCopy()
        val codes = fields.map { it.asJsonObject["code"].asString }
        values.keySet().firstOrNull { it !in codes }?.let { return backend.refusal(400, 400, "Неизвестное поле $it") }
        fields.map { it.asJsonObject }.forEach { field ->
            val value = values[field["code"].asString]?.takeUnless { it.isJsonNull } ?: field["value"]
            if (field["required"].asBoolean && value.text().isBlank()) return backend.refusal(400, 400, "Заполните поле ${field["name"].asString}")
            if (!field["editable"].asBoolean && value.text() != field["value"].text()) return backend.refusal(400, 400, "Поле ${field["name"].asString} не меняется")
            field.add("value", value)
        }
        backend.store["user/fields/$phone"] = fields
        fun value(code: String) = fields.map { it.asJsonObject }.first { it["code"].asString == code }["value"].text().ifBlank { null }
        backend.store["user/profile"] = profile(backend, phone).deepCopy().apply {
            listOf("name" to "name", "secondName" to "last_name", "middleName" to "middle_name", "email" to "email").forEach { (key, code) ->
                addProperty(key, value(code))
            }
        }
        saveOwnMedcard(backend, value("name"), value("middle_name"), value("last_name"), value(BIRTHDAY), value(GENDER))
        return backend.success(null)
    }

    /**
     * The user's own medical card (the relationship «Я» of relationships.json) takes the name, birth date (dd.MM.yyyy, as the
     * fields have it) and sex (the gender item's id, as genderId) of the fields; a user without one gets it, current.
     */
    private fun saveOwnMedcard(backend: BackendStandIn, name: String?, middleName: String?, lastName: String?, birthday: String?, gender: String?) {
        val cards = backend.readData("medcard")?.asJsonArray?.deepCopy() ?: JsonArray()
        val card = cards.map { it.asJsonObject }.firstOrNull { it["relationship"].asJsonObject["id"].asLong == OWN_RELATIONSHIP }
            ?: JsonObject().also { card ->
                card.addProperty("id", (cards.maxOfOrNull { it.asJsonObject["id"].asLong } ?: 0) + 1)
                card.add("photo", null)
                card.addProperty("isLockConsultations", false)
                card.add("relationship", backend.readData("relationships")!!.asJsonArray.first { it.asJsonObject["id"].asLong == OWN_RELATIONSHIP })
                card.addProperty("current", cards.isEmpty)
                card.addProperty("isAdult", true)
                cards.add(card)
            }
        card.addProperty("name", name)
        card.addProperty("middleName", middleName)
        card.addProperty("lastName", lastName)
        card.addProperty("birthday", birthday?.let { runCatching { LocalDate.parse(it, DAY_MONTH_YEAR).toString() }.getOrDefault(it) })
        card.addProperty("genderId", gender?.toLongOrNull())
        backend.store["medcard"] = cards
    }

    /** The user's profile; one who has sent no fields yet has the phone alone. */
    fun profile(backend: BackendStandIn, phone: String): JsonObject = backend.readData("user/profile")?.asJsonObject
        ?: JsonObject().apply { addProperty("id", phone.toLong()); addProperty("phone", "+$phone") }

    private fun JsonElement?.text(): String = this?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun promoCode(backend: BackendStandIn, call: BackendStandIn.Call): JsonObject? =
        backend.readData("promocodes")?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { it["code"].asString == call.body["code"]?.asString }
}
