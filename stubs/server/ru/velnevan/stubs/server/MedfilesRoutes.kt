package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.util.Base64

/**
 * Part of the backend stand-in: one medical card deleted by its id (the list "medcard" in
 * [BackendStandIn.store], as BookingRoutes keeps it; AppealRoutes reads one), a card's consultations with results, and the
 * content of the user's files, which ShopRoutes keeps under "user/files/content/<id>" when a file is created.
 */
object MedfilesRoutes : BackendStandIn.Routes {

    private val medcard = Regex("medcard/(\\d+)")
    private val fileContent = Regex("user/files/content/(\\d+)")

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val id = medcard.matchEntire(call.path)?.groupValues?.get(1)?.toLong()
        return when {
            call.method == "DELETE" && id != null -> deleteCard(backend, id)
            // A card's consultations with their results: the finished orders of that card.
            call.method == "GET" && call.path == "user/orders" && call.url.queryParameter("show") == "filled" -> {
                val emc = call.url.queryParameter("emc_id")?.toLongOrNull()
                val orders = backend.readData("user/orders/finished")?.asJsonArray ?: JsonArray()
                backend.success(JsonArray().also { out -> orders.filter { emc == null || it.asJsonObject["emc"].asJsonObject["id"].asLong == emc }.forEach(out::add) })
            }
            call.method == "GET" && fileContent.matches(call.path) -> backend.readData(call.path)?.let { content ->
                val fileId = fileContent.matchEntire(call.path)!!.groupValues[1].toLong()
                val mime = backend.readData("user/files")?.asJsonArray?.firstOrNull { it.asJsonObject["id"].asLong == fileId }
                    ?.asJsonObject?.get("mime")?.asString ?: return backend.refusal(404, 404, "Файл не найден")
                MockResponse().setHeader("Content-Type", mime).setBody(Buffer().write(Base64.getDecoder().decode(content.asString)))
            } ?: backend.refusal(404, 404, "Файл не найден")
            else -> null
        }
    }

    /** The user's own card (relationship 1) stays; a relative's goes, and the own card is current if the deleted one was. */
    private fun deleteCard(backend: BackendStandIn, id: Long): MockResponse {
        val cards = cards(backend)
        val card = cards.firstOrNull { it.asJsonObject["id"].asLong == id }?.asJsonObject
            ?: return backend.refusal(404, 404, "Медкарта не найдена")
        if (card["relationship"].asJsonObject["id"].asLong == 1L) return backend.refusal(400, 400, "Свою медкарту удалить нельзя")
        cards.remove(card)
        if (card["current"].asBoolean) cards.forEach { it.asJsonObject.addProperty("current", it.asJsonObject["relationship"].asJsonObject["id"].asLong == 1L) }
        backend.store["medcard"] = cards
        return backend.success(null)
    }

    private fun cards(backend: BackendStandIn): JsonArray = backend.readData("medcard")?.asJsonArray ?: JsonArray()
}
