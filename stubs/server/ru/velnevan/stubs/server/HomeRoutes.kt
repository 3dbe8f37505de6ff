package ru.velnevan.stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.MockResponse

/**
 * What the home tab, the notifications and the profile write: a story's frame seen (read, and the story once all its
 * frames are), a consultation's card closed (gone from user/orders/record-card), notifications marked as read, the
 * user's e-mail (in the user's profile, AuthRoutes'), the user's timezone and the newsletter agreement. Each change is
 * kept in [BackendStandIn.store] under the path that the app reads back.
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
            path == "user/profile/change_email" && !call.userPhone.isNullOrEmpty() -> {
                val email = call.body["email"]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
                if (!EMAIL.matches(email)) return backend.refusal(400, BAD_EMAIL, "Неверный e-mail")
                backend.store["user/profile"] = AuthRoutes.profile(backend, call.userPhone).deepCopy().apply { addProperty("email", email) }
                backend.success(null)
            }
            STORY_VIEWED.matches(path) -> {
                val id = STORY_VIEWED.matchEntire(path)!!.groupValues[1].toLong()
                val stories = backend.readData("stories")!!.deepCopy().asJsonArray
                val story = stories.map { it.asJsonObject }.firstOrNull { s -> s["content"].asJsonArray.any { it.asJsonObject["id"].asLong == id } }
                    ?: return backend.refusal(404, 404, "Нет кадра истории $id")
                story["content"].asJsonArray.map { it.asJsonObject }.forEach { if (it["id"].asLong == id) it.addProperty("read", true) }
                story.addProperty("read", story["content"].asJsonArray.all { it.asJsonObject["read"].asBoolean })
                backend.store["stories"] = stories
                backend.success(null)
            }
            RECORD_CARD_VIEW.matches(path) && call.userPhone != null -> backend.update("user/orders/record-card") { cards ->
                val id = RECORD_CARD_VIEW.matchEntire(path)!!.groupValues[1].toLong()
                if (!cards.asJsonArray.removeAll { it.asJsonObject["orderId"].asLong == id }) return backend.refusal(404, 404, "Нет карточки заказа $id")
            }
            path == "timezone" -> {
                val id = call.body["id"]?.asLong
                val timezone = backend.readData("timezone")?.asJsonArray?.firstOrNull { it.asJsonObject["id"].asLong == id }
                    ?: return backend.refusal(404, 404, "Нет часового пояса $id")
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
    private inline fun BackendStandIn.update(path: String, change: (JsonElement) -> Unit): MockResponse {
        val data = readData(path)?.deepCopy() ?: return refusal(404, 404, "Не найдено: $path")
        change(data)
        store[path] = data
        return success(null)
    }

    private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    private val STORY_VIEWED = Regex("stories/(\\d+)/viewed")
    private val RECORD_CARD_VIEW = Regex("user/orders/record-card/(\\d+)/view")
    private const val BAD_EMAIL = 422
}
