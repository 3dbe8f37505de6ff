package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.UUID

/**
 * Stand-in routes for booking: cancelling an order with its reason, medical cards and bank cards (bound through the bank's
 * page of [BackendStandIn]).
 * State lives in [BackendStandIn.store], seeded from the data files on first write.
 */
object BookingRoutes : BackendStandIn.Routes {

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val path = call.path
        return when {
            call.method == "POST" && path == "orders/cancel" -> cancelOrder(backend, call.body["order_id"]?.asLong)
            call.method == "POST" && Regex("orders/\\d+/cancel-reason").matches(path) -> {
                val reason = call.body["cancel_reason"]?.takeUnless { it.isJsonNull }?.asString
                if (reason.isNullOrBlank()) backend.refusal(400, 400, "Укажите причину")
                else backend.success(null.also { backend.store[path] = call.body })
            }
            call.method == "DELETE" && path == "bank/cards" -> {
                val id = call.body["id"]?.asLong
                val cards = list(backend, "bank/cards")
                if (cards.none { it.asJsonObject["id"].asLong == id }) backend.refusal(404, 404, "Нет карты $id")
                else backend.success(null.also { backend.store["bank/cards"] = cards.filterTo { it.asJsonObject["id"].asLong != id } })
            }
            call.method == "GET" && path == "sex/list/" -> backend.readData("sex/list")?.let(backend::success)
            call.method == "POST" && path == "medcard" -> saveMedcard(backend, call.body)
            call.method == "POST" && path == "medcard/current" -> {
                val id = call.body["id"]?.asLong
                val cards = list(backend, "medcard")
                if (cards.none { it.asJsonObject["id"].asLong == id }) backend.refusal(404, 404, "Нет медкарты $id")
                else backend.success(null.also { cards.forEach { it.asJsonObject.addProperty("current", it.asJsonObject["id"].asLong == id) }; backend.store["medcard"] = cards })
            }
            call.method == "GET" && path == "bank/cards/bind" -> {
                val session = UUID.randomUUID().toString()
                backend.store["bank/cards/bind"] = JsonObject().apply { addProperty("session", session) }
                backend.success(mapOf("redirect" to "https://${call.url.host}:${call.url.port}/bank/card/$session", "checkAddBandCard" to true))
            }
            call.method == "GET" && path == "bank/cards/check-add" -> addCard(backend)
            else -> null
        }
    }

    /** The card whose number the bank's page took for the binding session joins the user's cards (its last four digits and type). */
    private fun addCard(backend: BackendStandIn): MockResponse {
        val number = backend.store["bank/cards/bind"]?.asJsonObject?.get("number")?.asString
            ?: return backend.refusal(400, 400, "Карта не привязана")
        backend.store.remove("bank/cards/bind")
        val cards = list(backend, "bank/cards")
        cards.add(JsonObject().apply {
            addProperty("id", (cards.maxOfOrNull { it.asJsonObject["id"].asLong } ?: 70) + 1)
            addProperty("cardNumber", "**** " + number.takeLast(4))
            addProperty("current", cards.isEmpty)
            addProperty("cardType", when { number.startsWith("220") -> "mir"; number[0] == '4' -> "visa"; number[0] in "25" -> "mastercard"; else -> "card" })
            add("icon", null)
        })
        backend.store["bank/cards"] = cards
        return backend.success(null)
    }

    /** A new card when the body has no id (its relationship looked up by id), else a new photo for the card. */
    private fun saveMedcard(backend: BackendStandIn, body: JsonObject): MockResponse {
        val cards = list(backend, "medcard")
        val id = body["id"]?.takeUnless { it.isJsonNull }?.asLong
        if (id != null) {
            val card = cards.firstOrNull { it.asJsonObject["id"].asLong == id }?.asJsonObject ?: return backend.refusal(404, 404, "Нет медкарты $id")
            card.add("photo", body["fileName"])
        } else {
            val relationship = list(backend, "relationships").firstOrNull { it.asJsonObject["id"].asLong == body["relationship"]?.asLong }
            val required = listOf("name", "lastName", "birthday", "sex")
            if (relationship == null || required.any { body[it] == null || body[it].isJsonNull }) return backend.refusal(400, 400, "Заполните все поля")
            cards.add(JsonObject().apply {
                addProperty("id", (cards.maxOfOrNull { it.asJsonObject["id"].asLong } ?: 0) + 1)
                listOf("name", "middleName", "lastName", "birthday").forEach { add(it, body[it]) }
                add("relationship", relationship)
                addProperty("genderId", if (body["sex"].asString == "male") 1 else 2)
                addProperty("isLockConsultations", false)
                addProperty("current", false)
                addProperty("isAdult", relationship.asJsonObject["id"].asLong !in listOf(2L, 3L))
            })
        }
        backend.store["medcard"] = cards
        return backend.success(null)
    }

    /** Takes the order off the scheduled list; answers what the app needs to book again. */
    private fun cancelOrder(backend: BackendStandIn, id: Long?): MockResponse {
        val scheduled = list(backend, "user/orders/scheduled")
        val order = scheduled.firstOrNull { it.asJsonObject["id"].asLong == id }?.asJsonObject
            ?: return backend.refusal(404, 404, "Нет заказа $id")
        backend.store["user/orders/scheduled"] = scheduled.filterTo { it !== order }
        backend.store["orders/cancel/$id"] = order
        return backend.success(
            mapOf("specialisationId" to order["slotSpecialization"].asJsonObject["id"].asLong, "doctorId" to order["doctor"].asJsonObject["id"].asLong)
        )
    }

    private fun list(backend: BackendStandIn, path: String): JsonArray = backend.readData(path)?.asJsonArray ?: JsonArray()

    private fun JsonArray.filterTo(keep: (JsonElement) -> Boolean) = JsonArray().also { out -> forEach { if (keep(it)) out.add(it) } }
}
