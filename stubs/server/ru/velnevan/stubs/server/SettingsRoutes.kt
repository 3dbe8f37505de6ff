package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.time.LocalDate

/**
 * Routes of the profile's settings, my appointments and the ratings: the user's partner clinic
 * (GET/POST clinic) and its palette (GET mobile-palettes reads mobile-palettes/<clinic id>.json when
 * that partner has one), the user's orders of the calendar (GET user/orders), the review of a finished consultation (POST user/orders/{id}/review, one
 * per order waiting in user/reviews), and, for repeating a visit from the done list, a doctor's free
 * slots and the basket's slot (kept small: the booking part's basket stands in for it where it is).
 */
object SettingsRoutes : BackendStandIn.Routes {

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val phone = call.userPhone
        val get = call.method == "GET"
        val post = call.method == "POST"
        val path = call.path
        return when {
            get && path == "clinic" -> phone?.let { backend.success(clinics(backend, it)) }
            post && path == "clinic" -> phone?.let { choosePartner(backend, it, call.body["id"]?.asLong) }
            get && path == "mobile-palettes" -> phone
                ?.let { clinics(backend, it).map { c -> c.asJsonObject }.firstOrNull { c -> c["current"].asBoolean } }
                ?.let { backend.readData("mobile-palettes/${it["id"].asLong}") }
                ?.let(backend::success)
            get && path == "user/orders" && !phone.isNullOrEmpty() -> backend.success(orders(backend, call.url.queryParameter("show"), call.url.queryParameter("emc_id")?.toLong()))
            post && REVIEW.matches(path) -> review(backend, phone, path.split('/')[2].toLong(), call.body)
            get && CALENDAR.matches(path) -> repeatDoctor(backend, path)?.let { backend.success(days().map(LocalDate::toString)) }
            get && SLOTS.matches(path) -> repeatDoctor(backend, path)?.let { doctor ->
                val day = call.url.queryParameter("date")?.let(LocalDate::parse)
                backend.success(days().filter { it == day }.map { slot(doctor, it) })
            }
            post && path == "basket/clean" && !phone.isNullOrEmpty() -> backend.success(null.also { backend.store[BASKET] = JsonArray() })
            post && path == "basket/add-slot" && !phone.isNullOrEmpty() -> addSlot(backend, call.body)
            else -> null
        }
    }

    private fun clinics(backend: BackendStandIn, phone: String): JsonArray =
        (backend.store["clinic/$phone"] ?: backend.readData("clinic")) as JsonArray

    /** The partner of [id] becomes the user's current one; an unknown partner is refused. */
    fun choosePartner(backend: BackendStandIn, phone: String, id: Long?): MockResponse {
        val clinics = clinics(backend, phone).deepCopy()
        if (clinics.none { it.asJsonObject["id"].asLong == id }) return backend.refusal(404, 404, "Клиника не найдена")
        clinics.forEach { it.asJsonObject.addProperty("current", it.asJsonObject["id"].asLong == id) }
        backend.store["clinic/$phone"] = clinics
        return backend.success(null)
    }

    /**
     * The user's orders for the calendar and the reminders: the planned ones (show=future, current,
     * futureAndCurrent), the done ones (history, filled: those with a conclusion) or both, of one
     * medical card when emc_id is given.
     */
    private fun orders(backend: BackendStandIn, show: String?, medcard: Long?): List<JsonObject> {
        fun list(path: String) = backend.readData(path)?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        val orders = when (show) {
            "future", "current", "futureAndCurrent" -> list("user/orders/scheduled")
            "history" -> list("user/orders/finished")
            "filled" -> list("user/orders/finished").filter { it["status"].asString == "filled" }
            else -> list("user/orders/scheduled") + list("user/orders/finished")
        }
        return orders.filter { medcard == null || it["emc"].asJsonObject["id"].asLong == medcard }
    }

    /**
     * A signed-in user's review of a finished order that waits for one: 1 to 5 stars for the doctor
     * (and for the connection, if given) and the comment; the order then waits no more.
     */
    private fun review(backend: BackendStandIn, phone: String?, orderId: Long, body: JsonObject): MockResponse {
        if (phone.isNullOrEmpty()) return backend.refusal(401, 104, "User token expired")
        val waiting = backend.readData("user/reviews")?.asJsonArray ?: JsonArray()
        if (waiting.none { it.asJsonObject["orderId"].asLong == orderId }) return backend.refusal(404, 404, "Нет консультации для отзыва")
        val stars = body["estimation"]?.asInt ?: 0
        val connection = body["connectionReview"]?.takeUnless { it.isJsonNull }?.asInt
        if (stars !in 1..5 || (connection != null && connection !in 1..5)) return backend.refusal(400, 400, "Оценка от 1 до 5")
        backend.store["user/orders/$orderId/review"] = body
        backend.store["user/reviews"] = JsonArray().apply { waiting.filter { it.asJsonObject["orderId"].asLong != orderId }.forEach(::add) }
        return backend.success(null)
    }

    /** The doctor of the path, when one of the user's finished visits was with them. */
    private fun repeatDoctor(backend: BackendStandIn, path: String): JsonObject? {
        val id = path.split('/')[1].toLong()
        return backend.readData("user/orders/finished")?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { it["doctor"].asJsonObject["id"].asLong == id }
    }

    /** Today and tomorrow, each with one free evening slot. */
    private fun days() = listOf(LocalDate.now(), LocalDate.now().plusDays(1))

    private fun slot(visit: JsonObject, day: LocalDate) = mapOf(
        "id" to day.toEpochDay() * 100 + visit["doctor"].asJsonObject["id"].asLong, "slotDate" to day.toString(),
        "slotTimeFrom" to "20:00", "slotTimeTo" to "20:30", "slotLength" to 30, "isFree" to true,
        "price" to "1 200 ₽", "priceValue" to 1200, "receptionTypeId" to 1L, "receptionTypeName" to "Онлайн"
    )

    /** The slot of a repeated visit goes into the basket with its doctor and specialization. */
    private fun addSlot(backend: BackendStandIn, body: JsonObject): MockResponse {
        val slotId = body["slot_id"]?.asLong ?: 0
        val day = LocalDate.ofEpochDay(slotId / 100)
        val visit = repeatDoctor(backend, "doctors/${slotId % 100}")
        if (visit == null || day !in days()) return backend.refusal(404, 404, "Слот не найден")
        val specialization = visit["slotSpecialization"].asJsonObject
        if (specialization["id"].asLong != body["specialization_id"]?.asLong) return backend.refusal(400, 400, "Врач не ведёт приём по этой специальности")
        backend.store[BASKET] = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("slotId", slotId)
                add("doctorId", visit["doctor"].asJsonObject["id"])
                add("specialization", specialization)
                add("receptionTypeId", body["reception_type_id"])
                addProperty("price", 1200)
            })
        }
        return backend.success(mapOf("priceBase" to 1200, "priceDiscount" to 1200, "isFree" to false))
    }

    private val REVIEW = Regex("user/orders/\\d+/review")
    private val CALENDAR = Regex("doctors/\\d+/calendar")
    private val SLOTS = Regex("doctors/\\d+/slots")
    private const val BASKET = "basket"
}
