package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/**
 * Routes of the sign-in and registration screens: the ESIA sign-in page's address (esia/auth), the profile fields a new user fills in
 * (user/fields), the region chosen at registration (region) and the registration promo codes
 * (promocode/check, promocode/activate) against the codes of the data file promocodes.json.
 */
object AuthRoutes : BackendStandIn.Routes {

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val phone = call.userPhone
        return when ("${call.method} ${call.path}") {
            "GET esia/auth" -> backend.success(mapOf("esiaUrl" to call.url.resolve("/esia/login?response_type=code&scope=openid").toString()))
            "GET user/fields" -> phone?.let { backend.success(backend.readData("user/fields/$it") ?: backend.readData("user/fields")) }
            "POST user/fields" -> phone?.let { saveFields(backend, it, call.body) }
            "POST region" -> {
                val region = backend.readData("region")?.asJsonArray?.map { it.asJsonObject }
                    ?.firstOrNull { it["id"].asLong == call.body["id"]?.asLong }
                    ?: return backend.refusal(400, 400, "Регион не найден")
                phone?.let { backend.store["user/region/$it"] = region }
                backend.success(mapOf("flow" to region["flow"].asString))
            }
            "POST promocode/check" -> promoCode(backend, call)?.let { backend.success(null) }
                ?: backend.refusal(400, 400, "Промокод не найден")
            "POST promocode/activate" -> promoCode(backend, call)?.let { backend.success(mapOf("flow" to it["flow"].asString)) }
                ?: backend.refusal(400, 400, "Промокод не найден")
            else -> null
        }
    }

    /** The user's fields get the values sent (field code to value); unknown codes are refused. */
    private fun saveFields(backend: BackendStandIn, phone: String, values: JsonObject): MockResponse {
        val fields = (backend.readData("user/fields/$phone") ?: backend.readData("user/fields"))!!.deepCopy() as JsonArray
        val codes = fields.map { it.asJsonObject["code"].asString }
        values.keySet().firstOrNull { it !in codes }?.let { return backend.refusal(400, 400, "Неизвестное поле $it") }
        fields.map { it.asJsonObject }.forEach { field ->
            values[field["code"].asString]?.let { field.add("value", it) }
        }
        backend.store["user/fields/$phone"] = fields
        return backend.success(null)
    }

    private fun promoCode(backend: BackendStandIn, call: BackendStandIn.Call): JsonObject? =
        backend.readData("promocodes")?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { it["code"].asString == call.body["code"]?.asString }
}
