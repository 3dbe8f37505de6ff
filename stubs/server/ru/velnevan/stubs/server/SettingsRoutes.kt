package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/**
 * Routes of the profile's settings and my appointments: the user's partner clinic
 * (GET/POST clinic) and its palette (GET mobile-palettes reads mobile-palettes/<clinic id>.json when
 * that partner has one), the user's orders of the calendar (GET user/orders; none for a guest) and the planned ones
 * (GET user/orders/scheduled), in the order of their slots' dates and times, as the app groups them by day.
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
            get && path == "user/orders/scheduled" && phone != null -> backend.success(planned(backend))
            get && path == "user/orders" && phone != null -> backend.success(if (phone.isEmpty()) emptyList() else orders(backend, call.url.queryParameter("show"), call.url.queryParameter("emc_id")?.toLong()))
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
            "future", "current", "futureAndCurrent" -> planned(backend)
            "history" -> list("user/orders/finished")
            "filled" -> list("user/orders/finished").filter { it["status"].asString == "filled" }
            else -> planned(backend) + list("user/orders/finished")
        }
        return orders.filter { medcard == null || it["emc"].asJsonObject["id"].asLong == medcard }
    }

    private fun planned(backend: BackendStandIn): List<JsonObject> = backend.readData("user/orders/scheduled")?.asJsonArray
        ?.map { it.asJsonObject }.orEmpty().sortedBy { "${it["slotDate"].asString} ${it["slotTimeFrom"].asString}" }
}
