package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse
import java.time.LocalDate

/**
 * Part of the backend stand-in: the shop (buying a product, paid with a bank card and priced with a
 * discount coupon of shop/discount-coupons.json; promo codes that activate a product),
 * the user's products that these create, the medcard chosen for the analyses and the user's files. Products come from the data files
 * shop/products/<id>.json, and how many adults' and children's cards each takes from shop/products/<id>/emc.json, whose cards to
 * choose from are the user's medical cards ("medcard"); the user's products list ("products") and each bought product
 * ("products/<id>/<orderId>") and the files ("user/files") are kept in the store.
 */
object ShopRoutes : BackendStandIn.Routes {

    private val fileUpdate = Regex("user/files/update/(\\d+)")
    private val fileDelete = Regex("user/files/delete/(\\d+)")
    private val fileGet = Regex("user/files/(\\d+)")
    private val productEmc = Regex("shop/products/\\d+/emc")

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val body = call.body
        return when {
            call.method == "GET" && productEmc.matches(call.path) -> backend.readData(call.path)?.deepCopy()?.asJsonObject
                ?.apply { add("emc", backend.readData("medcard") ?: JsonArray()) }?.let(backend::success) ?: backend.refusal(404, 404, "Товар не найден")
            call.method == "POST" && call.path == "shop/products/buy" -> {
                val productId = body["productId"].asLong
                val info = backend.readData("shop/products/$productId")?.asJsonObject ?: return backend.refusal(404, 404, "Товар не найден")
                val code = body.text("promoCode")?.takeIf { it.isNotBlank() }
                val percent = code?.let { coupon(backend, productId, it) ?: return backend.refusal(400, 400, "Промокод не найден") } ?: 0
                val price = retail(info) * (100 - percent) / 100
                val card = body["bankCardId"]?.takeUnless { it.isJsonNull }?.asLong
                if (price > 0 && cards(backend).none { it["id"].asLong == card }) return backend.refusal(400, 400, "Выберите банковскую карту")
                backend.success(order(backend, productId, body["emcIdList"]?.takeIf { it.isJsonArray }, price, code, card.takeIf { price > 0 }))
            }
            call.method == "POST" && call.path == "shop/products/buy/info" -> {
                val productId = body["productId"].asLong
                val info = backend.readData("shop/products/$productId")?.asJsonObject ?: return backend.refusal(404, 404, "Товар не найден")
                val percent = body.text("promoCode")?.takeIf { it.isNotBlank() }?.let { coupon(backend, productId, it) ?: return backend.refusal(400, 400, "Промокод не найден") } ?: 0
                val symbol = info["priceData"].asJsonObject["currency"].asJsonObject["symbol"]
                fun price(value: Float) = JsonObject().apply { addProperty("value", value); add("currencySign", symbol) }
                backend.success(JsonObject().apply {
                    add("oldPrice", price(retail(info)))
                    add("price", price(retail(info) * (100 - percent) / 100))
                })
            }
            // A code the shop doesn't know, or that is for another product, is answered as not valid, with its reason.
            call.method == "POST" && call.path == "shop/products/discount-coupon/check" -> {
                val valid = coupon(backend, body["productId"].asLong, body.text("promoCode")) != null
                backend.success(mapOf("valid" to valid, "message" to if (valid) null else "Промокод не найден или не подходит к этому товару"))
            }
            // A code that activates no product is AuthRoutes' (a partner's registration code) or refused there.
            call.method == "POST" && call.path == "promocode/check" && promoProduct(backend, body.text("code")) != null ->
                backend.success(null)
            call.method == "POST" && call.path == "promocode/activate" && promoProduct(backend, body.text("code")) != null -> {
                val code = body.text("code")
                val productId = promoProduct(backend, code)!!
                backend.store["promocode/used"] = list(backend, "promocode/used").apply { add(code) }
                order(backend, productId, null)
                backend.success(mapOf("alreadyRegister" to true))
            }
            call.method == "GET" && fileGet.matches(call.path) ->
                files(backend).firstOrNull { it["id"].asLong == fileGet.matchEntire(call.path)!!.groupValues[1].toLong() }
                    ?.let(backend::success) ?: backend.refusal(404, 404, "Файл не найден")
            call.method == "POST" && call.path == "user/files/create" -> {
                val files = list(backend, "user/files")
                body["files"].asJsonArray.map { it.asJsonObject }.forEach { file ->
                    files.add(JsonObject().apply {
                        addProperty("id", (files.maxOfOrNull { it.asJsonObject["id"].asLong } ?: 0) + 1)
                        addProperty("title", file.text("title"))
                        addProperty("size", java.util.Base64.getDecoder().decode(file.text("base64").orEmpty()).size)
                        addProperty("mime", file.text("mime") ?: "application/octet-stream")
                        addProperty("uploadedAt", LocalDate.now().toString())
                        addProperty("url", "https://${call.url.host}:${call.url.port}/api/v1/user/files/content/${get("id")}")
                        backend.store["user/files/content/${get("id")}"] = JsonPrimitive(file.text("base64").orEmpty())
                        add("type", file["type"])
                    })
                }
                backend.store["user/files"] = files
                backend.success(null)
            }
            call.method == "POST" && fileUpdate.matches(call.path) -> {
                val id = fileUpdate.matchEntire(call.path)!!.groupValues[1].toLong()
                val file = files(backend).firstOrNull { it["id"].asLong == id } ?: return backend.refusal(404, 404, "Файл не найден")
                file.add("title", body["title"])
                file.add("type", body["type"])
                backend.success(null)
            }
            call.method == "DELETE" && fileDelete.matches(call.path) -> {
                val id = fileDelete.matchEntire(call.path)!!.groupValues[1].toLong()
                val files = list(backend, "user/files")
                if (!files.removeAll { it.asJsonObject["id"].asLong == id }) return backend.refusal(404, 404, "Файл не найден")
                backend.success(null)
            }
            else -> null
        }
    }

    /** The product that an unused promo code activates, or null. */
    private fun promoProduct(backend: BackendStandIn, code: String?): Long? =
        backend.readData("shop/promo-codes")?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { it.text("code").equals(code, ignoreCase = true) }
            ?.takeUnless { list(backend, "promocode/used").any { used -> used.asString.equals(code, ignoreCase = true) } }
            ?.get("productId")?.asLong

    /** The discount in percent that [code] gives on [productId], or null for a code the shop doesn't have for it. */
    private fun coupon(backend: BackendStandIn, productId: Long, code: String?): Int? =
        backend.readData("shop/discount-coupons")?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { it.text("code").equals(code, ignoreCase = true) && it["productId"].asLong == productId }?.get("percent")?.asInt

    private fun retail(info: JsonObject) = info["priceData"].asJsonObject["priceRetail"].asFloat

    private fun cards(backend: BackendStandIn) = backend.readData("bank/cards")?.asJsonArray?.map { it.asJsonObject }.orEmpty()

    /**
     * Makes an order of a shop product: the user's product, stored with its place in "products";
     * a paid one keeps the price paid, the promo code and the bank card.
     */
    private fun order(backend: BackendStandIn, productId: Long, emc: JsonElement?, paid: Float? = null, promoCode: String? = null, bankCardId: Long? = null): JsonObject? {
        val info = backend.readData("shop/products/$productId")?.asJsonObject ?: return null
        val products = list(backend, "products")
        val orderId = (products.maxOfOrNull { it.asJsonObject["orderId"].asLong } ?: 0) + 1
        val price = info["priceData"].asJsonObject
        val base = price["priceBase"].asFloat
        val retail = price["priceRetail"].asFloat
        val today = LocalDate.now()
        val product = JsonObject().apply {
            addProperty("id", productId)
            addProperty("orderId", orderId)
            add("partnerId", info["partnerId"])
            addProperty("IsMyProduct", true)
            add("name", info["nameFull"])
            add("nameFull", info["nameFull"])
            add("imageUrl", info["imageUrl"])
            add("htmlDescription", info["htmlDescription"])
            add("badge", info["badge"])
            add("priceData", JsonObject().apply {
                addProperty("priceBase", base)
                addProperty("priceRetail", retail)
                addProperty("price", paid ?: retail)
                addProperty("discount", base - (paid ?: retail))
                add("currency", price["currency"])
            })
            addProperty("dateStart", today.toString())
            addProperty("dateFinish", today.plusDays(info["duration"]?.asLong ?: 0).toString())
            add("duration", info["duration"])
            add("typeId", info["typeId"])
            addProperty("roleAssistant", false)
            add("services", JsonArray())
            add("documents", JsonArray())
            add("emcIdList", emc)
            addProperty("promoCode", promoCode)
            addProperty("bankCardId", bankCardId)
        }
        products.add(JsonObject().apply {
            addProperty("id", productId)
            addProperty("orderId", orderId)
            add("name", info["nameFull"])
        })
        backend.store["products"] = products
        backend.store["products/$productId/$orderId"] = product
        return product
    }

    /** The list at [path], as stored or from its data file, held in the store from now on. */
    private fun list(backend: BackendStandIn, path: String): JsonArray =
        (backend.readData(path)?.asJsonArray ?: JsonArray()).also { backend.store[path] = it }

    private fun files(backend: BackendStandIn) = list(backend, "user/files").map { it.asJsonObject }

    private fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

}
