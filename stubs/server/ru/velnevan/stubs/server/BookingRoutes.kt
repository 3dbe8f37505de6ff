package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import okhttp3.mockwebserver.MockResponse

/**
 * Stand-in routes for booking: cancelling an order with its reason, medical cards and bank cards.
 * State lives in [BackendStandIn.store], seeded from the data files on first write.
 */
object BookingRoutes : BackendStandIn.Routes {

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val path = call.path
        return when {
            call.method == "POST" && path == "orders/cancel" -> cancelOrder(backend, call.body["order_id"]?.asLong)
            call.method == "POST" && Regex("orders/\\d+/cancel-reason").matches(path) -> {
                val reason = call.body["cancel_reason"]?.takeUnless { it.isJsonNull }?.asString
                if (reason.isNullOrBlank()) backend.refusal(400, 400, "Reason is required")
                else backend.success(null.also { backend.store[path] = call.body })
            }
            call.method == "DELETE" && path == "bank/cards" -> {
                val id = call.body["id"]?.asLong
                val cards = list(backend, "bank/cards")
                if (cards.none { it.asJsonObject["id"].asLong == id }) backend.refusal(404, 404, "No card $id")
                else backend.success(null.also { backend.store["bank/cards"] = cards.filterTo { it.asJsonObject["id"].asLong != id } })
            }
            else -> null
        }
    }

    /** Takes the order off the scheduled list; answers what the app needs to book again. */
    private fun cancelOrder(backend: BackendStandIn, id: Long?): MockResponse {
        val scheduled = list(backend, "user/orders/scheduled")
        val order = scheduled.firstOrNull { it.asJsonObject["id"].asLong == id }?.asJsonObject
            ?: return backend.refusal(404, 404, "No order $id")
        backend.store["user/orders/scheduled"] = scheduled.filterTo { it !== order }
        backend.store["orders/cancel/$id"] = order
        return backend.success(
            mapOf("specialisationId" to order["slotSpecialization"].asJsonObject["id"].asLong, "doctorId" to order["doctor"].asJsonObject["id"].asLong)
        )
    }

    private fun list(backend: BackendStandIn, path: String): JsonArray = backend.readData(path)?.asJsonArray ?: JsonArray()

    private fun JsonArray.filterTo(keep: (JsonElement) -> Boolean) = JsonArray().also { out -> forEach { if (keep(it)) out.add(it) } }
}
