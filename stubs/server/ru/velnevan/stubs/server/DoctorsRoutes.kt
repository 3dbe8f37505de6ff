/*
 * Answers the app's doctor, clinic, basket and payment requests by matching the method and path,
 * and returns null for any other request. Each read copies the stored data, so filtering or
 * editing a copy never changes that data; only writes to backend.store persist. A slot is offered
 * only when it is still ahead and its id is not in the taken list. addSlot and addDutySlot fill
 * the basket, and a valid coupon may be kept alongside it. pay turns each basket item into a
 * sorted scheduled order, marks named slots as taken, then clears the basket and the coupon.
 */
package ru.velnevan.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse
import java.time.LocalDate
import java.time.LocalTime
import java.util.Locale

/**
 * Finding a doctor and booking a visit (jobs 9, 10 and 11). The doctors, their weekly slot times,
 * prices and clinics are the data files doctors.json and clinics.json; the routes answer what the
 * app asks of them: the doctors and clinics that match its filters, a doctor's days and free slots
 * (a week from today), the favourites it keeps, and a basket that takes slots, a promo code and is
 * paid into an order that user/orders/scheduled then lists. State lives in [BackendStandIn.store].
 *
 * A slot's id tells its day, doctor and time: epochDay * 10000 + doctorId * 100 + index of the time.
 */
object DoctorsRoutes : BackendStandIn.Routes {

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val path = call.path
        val get = call.method == "GET"
        val post = call.method == "POST"
        val loggedIn = !call.userPhone.isNullOrEmpty()
        return when {
            get && path == "reference/specializations" ->
                backend.success(list(backend, path).filter { it.long("id") == call.url.queryParameter("id")?.toLongOrNull() })
            get && path == "doctors" -> backend.success(doctorsMatching(backend, call).map { listItem(backend, it) })
            get && path == "doctors-by-fullname" -> backend.success(doctors(backend).map { listItem(backend, it) })
            get && DOCTOR.matches(path) -> doctor(backend, path.id(1))?.let { backend.success(details(backend, call, it)) }
                ?: backend.refusal(404, 404, "Врач не найден")
            post && RECEPTION_TYPES.matches(path) -> doctor(backend, path.id(1))?.let { backend.success(receptionTypes(backend, it, call.body)) }
                ?: backend.refusal(404, 404, "Врач не найден")
            get && CALENDAR.matches(path) -> doctor(backend, path.id(1))?.let { doctor ->
                backend.success(days().filter { freeSlots(backend, doctor, it).isNotEmpty() }.map(LocalDate::toString))
            } ?: backend.refusal(404, 404, "Врач не найден")
            get && SLOTS.matches(path) -> doctor(backend, path.id(1))?.let { doctor ->
                val date = call.url.queryParameter("date")?.let(LocalDate::parse) ?: LocalDate.now()
                val type = call.url.queryParameter("reception_type_id")?.toLongOrNull() ?: 1L
                backend.success(freeSlots(backend, doctor, date).map { it + mapOf("receptionTypeId" to type, "receptionTypeName" to RECEPTION_TYPES_NAMES[type]) })
            } ?: backend.refusal(404, 404, "Врач не найден")
            post && path.startsWith("favorite-doctor/") -> if (!loggedIn) backend.refusal(403, 403, "Войдите в приложение") else favorite(backend, call)
            post && path == "clinics" -> backend.success(clinicsMatching(backend, call.body))
            post && path.startsWith("basket/") && !loggedIn -> backend.refusal(403, 403, "Войдите в приложение")
            post && path == "basket/clean" -> backend.success(null.also { backend.store[BASKET] = JsonArray() })
            post && path == "basket/add-slot" -> addSlot(backend, call.body)
            post && path == "basket/add-slot/duty" -> addDutySlot(backend, call.body)
            get && path == "orders/confirm-info" -> basket(backend).takeIf { it.size() > 0 }?.let { backend.success(confirmInfo(backend, it)) }
                ?: backend.refusal(400, EMPTY_BASKET, "Корзина пуста")
            post && path == "orders/discount-coupon/check" -> backend.success(
                coupon(backend, call.body.string("discount_coupon"))?.let { mapOf("valid" to true, "message" to null) }
                    ?: mapOf("valid" to false, "message" to "Промокод не найден")
            )
            post && path == "orders/discount-coupon" -> applyCoupon(backend, call.body.string("discount_coupon"))
            post && path == "bank/cards/current" -> {
                val cards = list(backend, "bank/cards")
                val id = call.body["id"]?.asLong
                if (cards.none { it.long("id") == id }) backend.refusal(404, 404, "Нет карты $id")
                else backend.success(null.also { cards.forEach { it.asJsonObject.addProperty("current", it.long("id") == id) }; backend.store["bank/cards"] = cards })
            }
            get && (path == "basket/auto-pay" || path == "basket/pay") -> if (!loggedIn) backend.refusal(403, 403, "Войдите в приложение") else pay(backend)
            post && path == "communication-methods/create" -> {
                val method = call.body.string("method")
                val order = list(backend, SCHEDULED).firstOrNull { it.long("id") == call.body["order_id"]?.asLong }
                when {
                    order == null -> backend.refusal(404, 404, "Заказ не найден")
                    list(backend, "communication-methods").none { it.asJsonObject.string("type") == method } -> backend.refusal(400, 400, "Неизвестный способ связи")
                    else -> backend.success(null.also { backend.store["orders/${order.long("id")}/communication"] = JsonPrimitive(method) })
                }
            }
            else -> null
        }
    }

    // ---- doctors ----

    private fun doctors(backend: BackendStandIn) = list(backend, "doctors").map { it.asJsonObject }

    private fun doctor(backend: BackendStandIn, id: Long) = doctors(backend).firstOrNull { it.long("id") == id }

    private fun favorites(backend: BackendStandIn) = backend.store[FAVORITES]?.asJsonArray?.map { it.asLong }.orEmpty()

    /** What GET doctors filters by: specialization, reception type, clinic, price, day, time, experience, degrees, categories. */
    private fun doctorsMatching(backend: BackendStandIn, call: BackendStandIn.Call): List<JsonObject> {
        val q = call.url
        fun long(name: String) = q.queryParameter(name)?.toLongOrNull()
        val minYears = long("experience_id")?.let { id ->
            backend.readData("clinics/filter")!!.asJsonObject["experienceList"].asJsonArray.first { it.long("id") == id }.long("minYears")
        }
        val date = q.queryParameter("date")?.let(LocalDate::parse)
        val from = q.queryParameter("start_time")?.let(LocalTime::parse) ?: LocalTime.MIN
        val to = q.queryParameter("end_time")?.let(LocalTime::parse) ?: LocalTime.MAX
        val degrees = q.queryParameterValues("degrees").mapNotNull { it?.toLongOrNull() }
        val categories = q.queryParameterValues("categories").mapNotNull { it?.toLongOrNull() }
        return doctors(backend).filter { d ->
            val price = d["price"].asInt
            (long("specialization_id")?.let { id -> d.ids("specializations").contains(id) } ?: true) &&
                (long("reception_type_id")?.let { d["receptionTypeIds"].asJsonArray.any { t -> t.asLong == it } } ?: true) &&
                (long("clinic_id")?.let { d["clinics"].asJsonArray.any { c -> c.asLong == it } } ?: true) &&
                (q.queryParameter("min_price")?.toIntOrNull()?.let { price >= it } ?: true) &&
                (q.queryParameter("max_price")?.toIntOrNull()?.let { price <= it } ?: true) &&
                (minYears?.let { d["experience"].asLong >= it } ?: true) &&
                (degrees.isEmpty() || d.ids("degrees").any { it in degrees }) &&
                (categories.isEmpty() || d.ids("categories").any { it in categories }) &&
                (date == null && from == LocalTime.MIN && to == LocalTime.MAX ||
                    (date?.let(::listOf) ?: days()).any { day -> freeSlots(backend, d, day).any { LocalTime.parse(it["slotTimeFrom"] as String) in from..to } })
        }
    }

    /** A doctor as the lists read it: the favourite flag kept here and the nearest free slot. */
    private fun listItem(backend: BackendStandIn, doctor: JsonObject) = doctor.deepCopy().apply {
        remove("education") // the lists read education in another shape than the doctor's card
        addProperty("isFavorite", this.long("id") in favorites(backend))
        add("nextSlot", days().firstNotNullOfOrNull { freeSlots(backend, doctor, it).firstOrNull() }?.let(::tree))
    }

    /** The doctor's card: certificates' files on this server, the favourite flag kept here. */
    private fun details(backend: BackendStandIn, call: BackendStandIn.Call, doctor: JsonObject) = doctor.deepCopy().apply {
        addProperty("isFavorite", this.long("id") in favorites(backend))
        getAsJsonArray("diplomasCertificates")?.forEach {
            it.asJsonObject.addProperty("file", "https://${call.url.host}:${call.url.port}/api/v1/${it.asJsonObject.string("file")}")
        }
    }

    /** Where the doctor takes patients: online, and each of the doctor's clinics; with its nearest slot and price. */
    private fun receptionTypes(backend: BackendStandIn, doctor: JsonObject, body: JsonObject): List<Map<String, Any?>> {
        val nearest = days().firstNotNullOfOrNull { freeSlots(backend, doctor, it).firstOrNull() } ?: return emptyList()
        val nearestSlot = "${nearest["slotDate"]} ${nearest["slotTimeFrom"]}:00"
        val price = rub(doctor["price"].asInt)
        val types = doctor["receptionTypeIds"].asJsonArray.map { it.asLong }.filter { type -> body["reception_type_id"]?.takeUnless { it.isJsonNull }?.asLong?.let { it == type } ?: true }
        val online = if (1L in types) listOf(mapOf("id" to 0L, "receptionTypeId" to 1L, "nearestSlot" to nearestSlot, "name" to "Онлайн",
            "icon" to null, "address" to "", "rating" to 0f, "price" to price, "metro" to null)) else emptyList()
        val clinics = if (2L in types) list(backend, "clinics").map { it.asJsonObject }
            .filter { c -> doctor["clinics"].asJsonArray.any { it.asLong == c.long("id") } && body["clinic_id"]?.takeUnless { it.isJsonNull }?.asLong.let { it == null || it == c.long("id") } }
            .map { c -> mapOf("id" to c.long("id"), "receptionTypeId" to 2L, "nearestSlot" to nearestSlot, "name" to c.string("name"),
                "icon" to null, "address" to c.string("address"), "rating" to c["rating"].asFloat, "price" to price, "metro" to c["metro"]) }
        else emptyList()
        return online + clinics
    }

    private fun favorite(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse {
        val id = call.body["doctorId"]?.asLong
        if (id == null || doctor(backend, id) == null) return backend.refusal(404, 404, "Врач не найден")
        val kept = favorites(backend).filter { it != id } + if (call.path == "favorite-doctor/add") listOf(id) else emptyList()
        backend.store[FAVORITES] = JsonArray().apply { kept.forEach(::add) }
        return backend.success(null)
    }

    // ---- slots ----

    private fun days(): List<LocalDate> = (0L..6L).map { LocalDate.now().plusDays(it) }

    private fun taken(backend: BackendStandIn) = backend.store[TAKEN]?.asJsonArray?.map { it.asLong }.orEmpty()

    private fun slotId(day: LocalDate, doctorId: Long, index: Int) = day.toEpochDay() * 10000 + doctorId * 100 + index

    /** Whether a slot of [day] at [time] is still to come, by the phone's clock: today's that have passed are not offered. */
    fun ahead(day: LocalDate, time: LocalTime) = day > LocalDate.now() || day == LocalDate.now() && time > LocalTime.now()

    /** The doctor's slots of [day] that no order has taken and that are still to come. */
    private fun freeSlots(backend: BackendStandIn, doctor: JsonObject, day: LocalDate): List<Map<String, Any?>> =
        doctor["slotTimes"].asJsonArray.mapIndexedNotNull { index, time ->
            val id = slotId(day, doctor.long("id"), index)
            if (id in taken(backend) || !ahead(day, LocalTime.parse(time.asString))) null else slot(doctor, id, day, LocalTime.parse(time.asString))
        }

    private fun slot(doctor: JsonObject, id: Long, day: LocalDate, from: LocalTime): Map<String, Any?> {
        val price = doctor["price"].asInt
        return mapOf(
            "id" to id, "slotDate" to day.toString(), "slotTimeFrom" to from.toString(),
            "slotTimeTo" to from.plusMinutes(doctor["slotLength"].asLong).toString(), "slotLength" to doctor["slotLength"].asInt,
            "isFree" to true, "price" to rub(price), "priceValue" to price,
            "receptionTypeId" to 1L, "receptionTypeName" to RECEPTION_TYPES_NAMES[1L]
        )
    }

    /** The slot of [id], if its doctor has such a time on such a day within the week. */
    private fun slotOf(backend: BackendStandIn, id: Long): Pair<JsonObject, Map<String, Any?>>? {
        val day = LocalDate.ofEpochDay(id / 10000)
        val doctor = doctor(backend, id / 100 % 100) ?: return null
        val time = doctor["slotTimes"].asJsonArray.toList().getOrNull((id % 100).toInt())?.asString ?: return null
        return if (day in days()) doctor to slot(doctor, id, day, LocalTime.parse(time)) else null
    }

    // ---- clinics ----

    /** The clinics of a specialization, within the map's visible area when the app sends one. */
    private fun clinicsMatching(backend: BackendStandIn, body: JsonObject): List<JsonElement> {
        val specialization = body["specialization"]?.takeUnless { it.isJsonNull }?.asLong
        fun coordinate(name: String) = body.string(name)?.toDoubleOrNull()
        val top = coordinate("topLeftLatitude")
        val left = coordinate("topLeftLongitude")
        val bottom = coordinate("bottomRightLatitude")
        val right = coordinate("bottomRightLongitude")
        return list(backend, "clinics").filter { c ->
            val lat = c.asJsonObject["latitude"].asDouble
            val lng = c.asJsonObject["longitude"].asDouble
            (specialization == null || c.asJsonObject["specializations"].asJsonArray.any { it.asLong == specialization }) &&
                (top == null || left == null || bottom == null || right == null || lat in bottom..top && lng in left..right)
        }
    }

    // ---- basket, promo code, payment ----

    private fun basket(backend: BackendStandIn) = backend.store[BASKET]?.asJsonArray ?: JsonArray()

    private fun current(backend: BackendStandIn, path: String) = list(backend, path).firstOrNull { it.asJsonObject["current"]?.asBoolean == true }?.asJsonObject

    /**
     * Takes a free slot into the basket for the user's current medical card; a child's specialization
     * asks for a child's card (1039) and an adult one for an adult's (1038), as the app expects.
     */
    private fun addSlot(backend: BackendStandIn, body: JsonObject): MockResponse {
        val slotId = body["slot_id"]?.asLong ?: 0
        val (doctor, slot) = slotOf(backend, slotId) ?: return backend.refusal(404, SLOT_NOT_FOUND, "Слот не найден")
        if (freeSlots(backend, doctor, LocalDate.parse(slot["slotDate"] as String)).none { it["id"] == slotId }) return backend.refusal(400, SLOT_TAKEN, "Это время уже занято или прошло")
        val specialization = doctor["specializations"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.long("id") == body["specialization_id"]?.asLong }
            ?: return backend.refusal(400, 400, "Врач не ведёт приём по этой специальности")
        val receptionType = body["reception_type_id"]?.asLong
        if (doctor["receptionTypeIds"].asJsonArray.none { it.asLong == receptionType }) return backend.refusal(400, 400, "Врач не ведёт такой приём")
        val medcard = current(backend, "medcard") ?: return backend.refusal(400, NEED_ADULT_MEDCARD, "Выберите медкарту")
        val forChildren = specialization.string("ageGroup") == "Дети"
        if (forChildren == medcard["isAdult"].asBoolean) {
            return if (forChildren) backend.refusal(400, NEED_CHILD_MEDCARD, "Нужна медкарта ребёнка") else backend.refusal(400, NEED_ADULT_MEDCARD, "Нужна медкарта взрослого")
        }
        val item = JsonObject().apply {
            addProperty("slotId", slotId)
            addProperty("doctorId", doctor.long("id"))
            add("specialization", specialization)
            addProperty("receptionTypeId", receptionType)
            addProperty("medcardId", medcard.long("id"))
            addProperty("price", slot["priceValue"] as Int)
        }
        backend.store[BASKET] = basket(backend).deepCopy().apply { add(item) }
        return backend.success(basketInfo(backend))
    }

    /** The duty doctor of a specialization: no slot of a named doctor, the duty price, the given card. */
    private fun addDutySlot(backend: BackendStandIn, body: JsonObject): MockResponse {
        val duty = list(backend, "specializations-duty").map { it.asJsonObject }.firstOrNull { it.long("id") == body["specialization_id"]?.asLong }
            ?: return backend.refusal(404, 404, "Нет дежурного врача этой специальности")
        val medcard = list(backend, "medcard").map { it.asJsonObject }.firstOrNull { it.long("id") == body["medcard_id"]?.takeUnless { m -> m.isJsonNull }?.asLong }
            ?: return backend.refusal(400, NEED_ADULT_MEDCARD, "Выберите медкарту")
        backend.store[BASKET] = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("duty", true)
                add("specialization", JsonObject().apply { add("id", duty["id"]); add("name", duty["name"]) })
                addProperty("medcardId", medcard.long("id"))
                addProperty("price", duty["retailPrice"].asInt)
            })
        }
        return backend.success(basketInfo(backend))
    }

    private fun total(backend: BackendStandIn) = basket(backend).sumOf { it.asJsonObject["price"].asInt }

    /** The basket's price after its promo code. */
    private fun discounted(backend: BackendStandIn): Int =
        backend.store[BASKET_COUPON]?.asJsonObject?.get("percent")?.asInt?.let { total(backend) * (100 - it) / 100 } ?: total(backend)

    private fun basketInfo(backend: BackendStandIn) =
        mapOf("priceBase" to total(backend), "priceDiscount" to discounted(backend), "isFree" to (discounted(backend) == 0))

    private fun coupon(backend: BackendStandIn, code: String?) =
        list(backend, "orders/discount-coupons").firstOrNull { it.asJsonObject.string("code").equals(code?.trim(), ignoreCase = true) }?.asJsonObject

    private fun applyCoupon(backend: BackendStandIn, code: String?): MockResponse {
        val coupon = coupon(backend, code) ?: return backend.refusal(400, BAD_COUPON, "Промокод не найден")
        if (basket(backend).size() == 0) return backend.refusal(400, EMPTY_BASKET, "Корзина пуста")
        backend.store[BASKET_COUPON] = coupon
        return backend.success(null)
    }

    /** What the confirmation shows: whose card, which doctor and time, the clinic, the bank card and the price. */
    private fun confirmInfo(backend: BackendStandIn, basket: JsonArray): Map<String, Any?> {
        val item = basket.first().asJsonObject
        val medcard = list(backend, "medcard").map { it.asJsonObject }.first { it.long("id") == item.long("medcardId") }
        val card = current(backend, "bank/cards")
        val doctor = item["doctorId"]?.let { doctor(backend, it.asLong) }
        val slot = item["slotId"]?.let { slotOf(backend, it.asLong)?.second }
        val amount = discounted(backend)
        return mapOf(
            "from" to mapOf("userId" to medcard.long("id"), "name" to "${medcard.string("name")} ${medcard.string("lastName")}",
                "relationShip" to medcard["relationship"].asJsonObject.string("name"), "photo" to null),
            "to" to mapOf(
                "doctorTimeSlot" to (slot?.let { mapOf("slotId" to it["id"], "slotDate" to it["slotDate"], "slotTimeFrom" to it["slotTimeFrom"],
                    "slotTimeTo" to it["slotTimeTo"], "slotLength" to it["slotLength"]) }
                    ?: mapOf("slotId" to 0, "slotDate" to LocalDate.now().toString(), "slotTimeFrom" to "00:00", "slotTimeTo" to "00:00", "slotLength" to 0)),
                "specialization" to item["specialization"].asJsonObject.string("name"), "doctor" to doctor?.string("fullName").orEmpty(),
                "photo" to null, "additionalInfo" to null, "showTimeSlot" to (slot != null), "userAgreement" to false
            ),
            "clinic" to if (item["receptionTypeId"]?.asLong == 2L) doctor?.let { d -> list(backend, "clinics").firstOrNull { c -> d["clinics"].asJsonArray.first().asLong == c.long("id") } } else null,
            "pay" to card?.let { mapOf("cardNumber" to it.string("cardNumber"), "cardType" to it.string("cardType"), "amount" to rub(amount),
                "oldAmount" to rub(total(backend)), "icon" to null) },
            "payInfo" to null
        )
    }

    /**
     * Pays the basket with the user's current bank card: each item becomes an order of the user's
     * scheduled list, its slot is taken, and the basket is emptied.
     */
    private fun pay(backend: BackendStandIn): MockResponse {
        val basket = basket(backend)
        if (basket.size() == 0) return backend.refusal(400, EMPTY_BASKET, "Корзина пуста")
        val card = current(backend, "bank/cards")
        if (discounted(backend) > 0 && card == null) return backend.refusal(400, NO_CARD, "Выберите банковскую карту")
        val scheduled = list(backend, SCHEDULED)
        var created: Map<String, Any?> = emptyMap()
        basket.map { it.asJsonObject }.forEach { item ->
            val orderId = (scheduled.maxOfOrNull { it.long("id") } ?: 800L).coerceAtLeast(800L) + 1
            val medcard = list(backend, "medcard").map { it.asJsonObject }.first { it.long("id") == item.long("medcardId") }
            val doctor = item["doctorId"]?.let { doctor(backend, it.asLong) }
            val now = LocalTime.now().withSecond(0).withNano(0)
            val slot = item["slotId"]?.let { slotOf(backend, it.asLong)?.second }
                ?: mapOf("id" to 0L, "slotDate" to LocalDate.now().toString(), "slotTimeFrom" to now.toString(), "slotTimeTo" to now.plusMinutes(30).toString(),
                    "slotLength" to 30, "price" to rub(item["price"].asInt))
            val specialization = item["specialization"].asJsonObject
            scheduled.add(tree(mapOf(
                "id" to orderId, "slotDate" to slot["slotDate"], "slotTimeFrom" to slot["slotTimeFrom"], "slotTimeTo" to slot["slotTimeTo"],
                "slotLength" to slot["slotLength"],
                "slotSpecialization" to mapOf("id" to specialization.long("id"), "name" to specialization.string("name"), "photo" to null),
                "doctor" to mapOf("id" to (doctor?.long("id") ?: 0L), "fullName" to (doctor?.string("fullName") ?: "Дежурный врач"), "photo" to null,
                    "specializations" to listOf(specialization.string("name"))),
                "orderId" to orderId, "documentPublicId" to null, "userIdsAccepted" to true, "roomId" to "room-$orderId", "chatId" to orderId + 100,
                "status" to "new",
                "emc" to mapOf("id" to medcard.long("id"), "name" to medcard.string("name"), "middleName" to medcard.string("middleName"),
                    "lastName" to medcard.string("lastName"), "photo" to null),
                "type" to "consultation", "color" to null, "isAssistant" to false, "doctorFake" to (doctor == null), "canNotClosed" to false
            )))
            item["slotId"]?.let { backend.store[TAKEN] = JsonArray().apply { taken(backend).forEach(::add); add(it) } }
            backend.store["orders/$orderId/paid"] = JsonObject().apply {
                addProperty("amount", discounted(backend)); add("card", card?.get("id")); add("coupon", backend.store[BASKET_COUPON]?.asJsonObject?.get("code"))
            }
            val clinic = if (item["receptionTypeId"]?.asLong == 2L) doctor?.let { d -> list(backend, "clinics").first { c -> d["clinics"].asJsonArray.first().asLong == c.long("id") }.asJsonObject } else null
            created = mapOf("documentPublicId" to null, "orderId" to orderId, "doctor" to doctor?.string("fullName"),
                "slot" to slot.filterKeys { it != "isFree" && it != "priceValue" },
                "clinic" to clinic?.let { mapOf("name" to it.string("name"), "address" to it.string("address"), "latitude" to it["latitude"], "longitude" to it["longitude"]) })
        }
        backend.store[SCHEDULED] = JsonArray().apply {
            scheduled.sortedBy { "${it.asJsonObject.string("slotDate")} ${it.asJsonObject.string("slotTimeFrom")}" }.forEach(::add)
        }
        backend.store[BASKET] = JsonArray()
        backend.store.remove(BASKET_COUPON)
        return backend.success(created)
    }

    // ---- helpers ----

    private fun list(backend: BackendStandIn, path: String): JsonArray = backend.readData(path)?.asJsonArray?.deepCopy() ?: JsonArray()

    private fun rub(value: Int) = "%,d ₽".format(Locale.ROOT, value).replace(',', ' ')

    private fun String.id(group: Int) = Regex("\\d+").findAll(this).elementAt(group - 1).value.toLong()

    private fun JsonElement.long(name: String) = asJsonObject[name].asLong

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.ids(name: String) = getAsJsonArray(name)?.map { it.asJsonObject["id"].asLong }.orEmpty()

    private fun tree(value: Any?): JsonElement = Gson().toJsonTree(value)

    private val DOCTOR = Regex("doctors/\\d+")
    private val RECEPTION_TYPES = Regex("doctors/\\d+/reception-types")
    private val CALENDAR = Regex("doctors/\\d+/calendar")
    private val SLOTS = Regex("doctors/\\d+/slots")

    private val RECEPTION_TYPES_NAMES = mapOf(1L to "Онлайн-консультация", 2L to "Приём в клинике")

    private const val FAVORITES = "favorite-doctors"
    private const val TAKEN = "doctors/taken-slots"
    private const val BASKET = "basket"
    private const val BASKET_COUPON = "basket/coupon"
    private const val SCHEDULED = "user/orders/scheduled"

    // Error codes the booking screens act on
    private const val SLOT_TAKEN = 2000
    private const val SLOT_NOT_FOUND = 2001
    private const val EMPTY_BASKET = 2002
    private const val NO_CARD = 2003
    private const val BAD_COUPON = 2004
    private const val NEED_ADULT_MEDCARD = 1038
    private const val NEED_CHILD_MEDCARD = 1039
}
