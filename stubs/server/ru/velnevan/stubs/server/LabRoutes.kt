package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.time.LocalDate

/**
 * Part of the backend stand-in: lab analyses (job 19). The analyses and their price at each
 * laboratory come from analyzes/catalog.json, the laboratories from analyzes/laboratories/map.json.
 * The user's basket ("analyzes/basket") is kept in the store; a laboratory's price is the sum of the
 * basket's analyses at that laboratory. Paying makes an order ("analyzes/order/<id>"), empties the
 * basket and puts the order into the planned list (user/orders/scheduled).
 */
object LabRoutes : BackendStandIn.Routes {

    private val details = Regex("analyzes/(\\d+)")
    private const val CURRENCY = "₽"

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val body = call.body
        return when {
            call.method == "GET" && call.path == "analyzes" -> {
                val group = call.url.queryParameter("group-id")?.toLongOrNull()
                backend.success(JsonArray().apply {
                    catalog(backend).filter { it["groupId"].asLong == group }.forEach { add(short(it)) }
                })
            }
            call.method == "GET" && details.matches(call.path) -> {
                val analysis = analysis(backend, details.matchEntire(call.path)!!.groupValues[1].toLong())
                    ?: return backend.refusal(404, 404, "Анализ не найден")
                backend.success(JsonObject().apply {
                    add("id", analysis["id"])
                    add("name", analysis["name"])
                    add("description", analysis["description"])
                    add("biomaterial", analysis["biomaterialName"])
                    add("timeToDone", analysis["timeToDone"])
                    addProperty("priceFormat", price(fromPrice(analysis)))
                    add("laboratories", JsonArray().apply {
                        labs(backend).forEach { lab ->
                            val price = analysis["prices"].asJsonObject[lab["id"].asString]?.asInt ?: return@forEach
                            add(lab.deepCopy().apply { priced(price) })
                        }
                    })
                })
            }
            call.path == "analyzes/basket" && call.method == "POST" -> {
                val analysis = analysis(backend, body["analyze_id"]?.asLong) ?: return backend.refusal(404, 404, "Анализ не найден")
                val items = basketItems(backend)
                if (items.none { it.asJsonObject["id"].asLong == analysis["id"].asLong }) items.add(short(analysis))
                backend.success(saveBasket(backend, items))
            }
            call.path == "analyzes/basket" && call.method == "DELETE" -> {
                val id = body["analyze_id"]?.asLong
                val items = basketItems(backend)
                if (!items.removeAll { it.asJsonObject["id"].asLong == id }) return backend.refusal(404, 404, "Анализа нет в корзине")
                backend.success(saveBasket(backend, items))
            }
            call.method == "GET" && (call.path == "analyzes/basket" || call.path == "analyzes/basket-short") ->
                backend.success(basket(backend))
            call.method == "GET" && call.path == "analyzes/laboratories/map" -> backend.success(JsonArray().apply {
                labs(backend).filter { inViewport(it, call) }.forEach { lab ->
                    labPrice(backend, lab)?.let { add(lab.deepCopy().apply { priced(it) }) }
                }
            })
            call.method == "POST" && call.path == "analyzes/basket/calculate" -> {
                val (_, price) = labAndPrice(backend, body["laboratory_id"]?.asLong) ?: return refusedLab(backend)
                backend.success(mapOf("currency" to CURRENCY, "finalPrice" to price, "finalPriceFormat" to price(price)))
            }
            call.method == "POST" && call.path == "analyzes/payment/confirm-data" -> {
                val (lab, price) = labAndPrice(backend, body["laboratory_id"]?.asLong) ?: return refusedLab(backend)
                backend.success(order(backend, lab, price, null))
            }
            call.method == "POST" && call.path == "analyzes/payment" -> {
                val (lab, price) = labAndPrice(backend, body["laboratory_id"]?.asLong) ?: return refusedLab(backend)
                if (currentCard(backend) == null) return backend.refusal(400, 400, "Не выбрана банковская карта")
                val orders = (backend.readData("analyzes/orders")?.asJsonArray ?: JsonArray())
                val orderId = 9001 + orders.size()
                val order = order(backend, lab, price, orderId)
                orders.add(orderId)
                backend.store["analyzes/orders"] = orders
                backend.store["analyzes/order/$orderId"] = order
                saveBasket(backend, JsonArray())
                plan(backend, orderId, lab)
                backend.success(order)
            }
            else -> null
        }
    }

    private fun catalog(backend: BackendStandIn) = backend.readData("analyzes/catalog")!!.asJsonArray.map { it.asJsonObject }

    private fun analysis(backend: BackendStandIn, id: Long?) = catalog(backend).firstOrNull { it["id"].asLong == id }

    private fun labs(backend: BackendStandIn) = backend.readData("analyzes/laboratories/map")!!.asJsonArray.map { it.asJsonObject }

    /** The analysis as the lists and the basket show it: its lowest price. */
    private fun short(analysis: JsonObject) = JsonObject().apply {
        listOf("id", "name", "timeToDone", "biomaterial").forEach { add(it, analysis[it]) }
        addProperty("priceFormat", price(fromPrice(analysis)))
        addProperty("price", fromPrice(analysis))
    }

    private fun fromPrice(analysis: JsonObject) = analysis["prices"].asJsonObject.entrySet().minOf { it.value.asInt }

    private fun price(value: Int) = "%,d".format(value).replace(',', ' ') + " " + CURRENCY

    private fun JsonObject.priced(value: Int) {
        addProperty("price", value)
        addProperty("priceFormat", price(value))
        addProperty("currency", CURRENCY)
    }

    private fun basket(backend: BackendStandIn): JsonObject = backend.readData("analyzes/basket")?.asJsonObject
        ?: JsonObject().apply { add("items", JsonArray()); addProperty("totalPrice", 0); addProperty("totalPriceFormat", price(0)); addProperty("currency", CURRENCY) }

    private fun basketItems(backend: BackendStandIn): JsonArray = basket(backend)["items"].asJsonArray.deepCopy()

    private fun saveBasket(backend: BackendStandIn, items: JsonArray): JsonObject {
        val total = items.sumOf { it.asJsonObject["price"].asInt }
        return JsonObject().apply {
            add("items", items)
            addProperty("totalPrice", total)
            addProperty("totalPriceFormat", price(total))
            addProperty("currency", CURRENCY)
        }.also { backend.store["analyzes/basket"] = it }
    }

    /** The basket's sum at [lab]; null when the basket is empty or the laboratory doesn't do one of its analyses. */
    private fun labPrice(backend: BackendStandIn, lab: JsonObject): Int? {
        val items = basketItems(backend).map { analysis(backend, it.asJsonObject["id"].asLong)!! }
        if (items.isEmpty()) return null
        return items.sumOf { it["prices"].asJsonObject[lab["id"].asString]?.asInt ?: return null }
    }

    private fun labAndPrice(backend: BackendStandIn, labId: Long?): Pair<JsonObject, Int>? =
        labs(backend).firstOrNull { it["id"].asLong == labId }?.let { lab -> labPrice(backend, lab)?.let { lab to it } }

    private fun refusedLab(backend: BackendStandIn) = backend.refusal(400, 400, "Корзина пуста или лаборатория не делает этих анализов")

    private fun inViewport(lab: JsonObject, call: BackendStandIn.Call): Boolean {
        val q = listOf("topLeftLatitude", "bottomRightLatitude", "topLeftLongitude", "bottomRightLongitude")
            .map { call.url.queryParameter(it)?.toDoubleOrNull() ?: return true }
        val lat = lab["latitude"].asString.toDouble()
        val lng = lab["longitude"].asString.toDouble()
        return lat in q[1]..q[0] && lng in q[2]..q[3]
    }

    private fun currentMedcard(backend: BackendStandIn) =
        backend.readData("medcard")?.asJsonArray?.map { it.asJsonObject }?.let { cards -> cards.firstOrNull { it["current"]?.asBoolean == true } ?: cards.firstOrNull() }

    private fun currentCard(backend: BackendStandIn) =
        backend.readData("bank/cards")?.asJsonArray?.map { it.asJsonObject }?.firstOrNull { it["current"]?.asBoolean == true }

    /** The order of the basket at [lab]: a preview while [orderId] is null. */
    private fun order(backend: BackendStandIn, lab: JsonObject, price: Int, orderId: Int?) = JsonObject().apply {
        orderId?.let { addProperty("orderId", it); addProperty("externalId", "LAB-$it") }
        add("laboratory", lab.deepCopy().apply { priced(price) })
        add("researches", JsonArray().apply {
            basketItems(backend).forEach { item -> add(JsonObject().apply { add("id", item.asJsonObject["id"]); add("name", item.asJsonObject["name"]) }) }
        })
        addProperty("analysisPrepareInfo", "Сдавайте кровь натощак, с 7:30 до 11:00.")
        addProperty("description", "Покажите номер заказа в лаборатории.")
        addProperty("price", price)
        addProperty("priceFormat", price(price))
        currentMedcard(backend)?.let { card ->
            add("emc", JsonObject().apply {
                add("id", card["id"])
                add("photo", card["photo"])
                addProperty("name", listOf("lastName", "name").mapNotNull { card[it]?.takeUnless { v -> v.isJsonNull }?.asString }.joinToString(" "))
                addProperty("relationShip", card["relationship"]?.asJsonObject?.get("name")?.asString)
            })
        }
        currentCard(backend)?.let { card ->
            add("pay", JsonObject().apply {
                add("cardNumber", card["cardNumber"])
                add("cardType", card["cardType"])
                add("icon", card["icon"])
                addProperty("totalPrice", price)
                addProperty("totalPriceFormat", price(price))
                addProperty("currency", CURRENCY)
            })
        }
    }

    /** The paid order in the planned list, as a laboratory visit awaiting the patient. */
    private fun plan(backend: BackendStandIn, orderId: Int, lab: JsonObject) {
        val planned = backend.readData("user/orders/scheduled")?.asJsonArray?.deepCopy() ?: JsonArray()
        val card = currentMedcard(backend)
        planned.add(JsonObject().apply {
            addProperty("id", orderId)
            addProperty("slotDate", LocalDate.now().toString())
            addProperty("slotTimeFrom", "00:00")
            addProperty("slotTimeTo", "00:00")
            addProperty("slotLength", 0)
            add("slotSpecialization", JsonObject().apply { addProperty("id", 0); addProperty("name", ""); add("photo", null) })
            add("doctor", JsonObject().apply { addProperty("id", 0); addProperty("fullName", ""); add("photo", null); add("specializations", JsonArray()) })
            addProperty("orderId", orderId)
            addProperty("userIdsAccepted", true)
            addProperty("roomId", "")
            addProperty("chatId", 0)
            addProperty("status", "analyzes_awaiting")
            add("emc", JsonObject().apply { listOf("id", "name", "middleName", "lastName", "photo").forEach { add(it, card?.get(it)) } })
            addProperty("type", "laboratory")
            addProperty("isAssistant", false)
            addProperty("doctorFake", false)
            addProperty("canNotClosed", false)
            add("laboratory", JsonObject().apply {
                add("id", lab["id"])
                add("name", lab["name"])
                add("icon", lab["picture"])
                add("address", lab["address"])
                add("metro", lab["metro"])
                add("workingTime", lab["workTime"])
                addProperty("latitude", lab["latitude"].asString.toDouble())
                addProperty("longitude", lab["longitude"].asString.toDouble())
            })
        })
        backend.store["user/orders/scheduled"] = JsonArray().apply { planned.sortedBy { it.asJsonObject["slotDate"].asString }.forEach(::add) }
    }
}
