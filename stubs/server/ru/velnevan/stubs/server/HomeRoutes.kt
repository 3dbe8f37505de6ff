package ru.velnevan.stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse

/**
 * What the notifications and the profile write: notifications marked as read, the profile's
 * e-mail, the user's timezone and the newsletter agreement. Each change is kept in [BackendStandIn.store] under the path that the app reads back.
 */
object HomeRoutes : BackendStandIn.Routes {

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        if (call.method != "POST") return null
        val path = call.path
        return when {
            path == "user/notifications" -> backend.update("user/notifications") { list ->
                val ids = call.body.getAsJsonArray("ids")?.map { it.asLong }.orEmpty()
                list.asJsonArray.forEach { it.asJsonObject.takeIf { n -> n["id"].asLong in ids }?.addProperty("isRead", true) }
            }
            path == "user/profile/change_email" -> {
                val email = call.body["email"]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
                if (!EMAIL.matches(email)) return backend.refusal(400, BAD_EMAIL, "Неверный e-mail")
                backend.update("user/profile") { it.asJsonObject.addProperty("email", email) }
            }
            path == "timezone" -> {
                val id = call.body["id"]?.asLong
                val timezone = backend.readData("timezone")?.asJsonArray?.firstOrNull { it.asJsonObject["id"].asLong == id }
                    ?: return backend.refusal(404, 404, "No timezone $id")
                backend.store["timezone/user"] = timezone
                backend.success(null)
            }
            path == "agreements/advertising" -> {
                backend.store["agreements/advertising"] =
                    JsonObject().apply { add("isEnable", call.body["isEnableAdvertising"] ?: JsonPrimitive(false)) }
                backend.success(null)
            }
            else -> null
        }
    }

    /** Changes a copy of the data at [path] (the store's, else the data file's) and keeps it in the store. */
    private fun BackendStandIn.update(path: String, change: (JsonElement) -> Unit): MockResponse {
        val data = readData(path)?.deepCopy() ?: return refusal(404, 404, "Not found: $path")
        change(data)
        store[path] = data
        return success(null)
    }

    private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    private const val BAD_EMAIL = 422
}
