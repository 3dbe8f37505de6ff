package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The stand-in's answers for consultations: chat tokens, chat history and the chat and assistant
 * WebSockets (chat/ws, assistant/ws, opened with ?token=&chatId=). A chat is the data file
 * chat/<chatId>.json (a ChatInfo); the messages a client sends on a socket are stored in it and
 * come back on the socket with their server id and the status "recd".
 */
object ConsultRoutes : BackendStandIn.Routes {

    /** Chat token to its chat id. */
    private val chatTokens = ConcurrentHashMap<String, Long>()
    private val messageIds = AtomicLong(1000)
    private val REVIEW = Regex("user/(orders|assistant)/(\\d+)/review")
    private val ROOM = Regex("telemed/room/([^/]+)/([^/]+)")
    private val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? = when ("${call.method} ${call.path}") {
        "GET chat/token" -> chatId(call)?.let { chatId ->
            backend.success(mapOf("token" to UUID.randomUUID().toString().also { chatTokens[it] = chatId }, "questionId" to null))
        } ?: backend.refusal(404, 404, "No such chat")
        "GET chat/message/get-list-paginated/2" -> chatId(call)?.let { backend.readData("chat/$it") }
            ?.let { backend.success(listOf(it)) } ?: backend.refusal(404, 404, "No such chat")
        "GET chat/ws", "GET assistant/ws" -> chatTokens[call.url.queryParameter("token")]
            ?.takeIf { it.toString() == call.url.queryParameter("chatId") }
            ?.let { MockResponse().withWebSocketUpgrade(ChatSocket(backend, it)) }
            ?: backend.refusal(401, 401, "Chat token not valid")
        "POST telemed/join" -> join(backend, call)
        "POST user/review/close" -> closeReview(backend, call.body["orderId"]?.asLong)
        else -> ROOM.matchEntire(call.path)?.takeIf { call.method == "POST" }?.let { leave(backend, call, it) }
            ?: REVIEW.matchEntire(call.path)?.takeIf { call.method == "POST" }?.let { review(backend, call, it) }
    }

    /**
     * A user joins the call room of a consultation of theirs (user/order/<id>): the room's members
     * are stored at telemed/<roomId>; the answer tells where to signal (wssUrl) and where to post
     * messages such as the bye (wssPostUrl/<roomId>/<userId>).
     */
    private fun join(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse {
        if (call.userPhone.isNullOrEmpty()) return backend.refusal(401, 104, "User token expired")
        val id = call.body["consultationId"]?.asLong
        val roomId = backend.readData("user/order/$id")?.asJsonObject?.get("roomId")?.asString
            ?: return backend.refusal(404, 404, "No such consultation")
        val userId = UUID.randomUUID().toString()
        synchronized(backend) {
            val members = backend.readData("telemed/$roomId")?.asJsonArray ?: JsonArray()
            backend.store["telemed/$roomId"] = members.deepCopy().apply { add(userId) }
        }
        val root = call.url.newBuilder().encodedPath("/api/v1/telemed").query(null).build().toString()
        return backend.success(
            mapOf(
                "wssUrl" to root.replaceFirst("https:", "wss:") + "/ws", "wssPostUrl" to "$root/room",
                "turnServerOverride" to emptyList<Any>(), "iceServerUrl" to "", "userId" to userId,
                "roomId" to roomId, "isInitiator" to false
            )
        )
    }

    /** A bye (telemed/room/<roomId>/<userId>, {"type": "bye"}) takes the user out of the room. */
    private fun leave(backend: BackendStandIn, call: BackendStandIn.Call, match: MatchResult): MockResponse {
        if (call.body["type"]?.asString != "bye") return backend.refusal(400, 400, "Unknown message")
        val (roomId, userId) = match.destructured
        synchronized(backend) {
            val members = backend.readData("telemed/$roomId")?.asJsonArray
            if (members == null || !members.any { it.asString == userId }) return backend.refusal(404, 404, "Not in the room")
            backend.store["telemed/$roomId"] = JsonArray().apply { members.filter { it.asString != userId }.forEach(::add) }
        }
        return backend.success(null)
    }

    /**
     * A review (user/orders/<id>/review of a consultation, user/assistant/<id>/review of the
     * assistant) is stored at its path; its estimation must be 1..5. A consultation's review also
     * closes its card in user/reviews.
     */
    private fun review(backend: BackendStandIn, call: BackendStandIn.Call, match: MatchResult): MockResponse {
        val estimation = call.body["estimation"]?.takeUnless { it.isJsonNull }?.asInt
        if (estimation == null || estimation !in 1..5) return backend.refusal(400, 400, "Estimation must be 1..5")
        backend.store[call.path] = call.body
        return if (match.groupValues[1] == "orders") closeReview(backend, match.groupValues[2].toLong()) else backend.success(null)
    }

    /** Takes the consultation's card out of the user's pending reviews. */
    private fun closeReview(backend: BackendStandIn, orderId: Long?): MockResponse {
        val reviews = backend.readData("user/reviews")?.asJsonArray ?: JsonArray()
        val left = JsonArray().apply { reviews.filter { it.asJsonObject["orderId"].asLong != orderId }.forEach(::add) }
        if (left.size() == reviews.size()) return backend.refusal(404, 404, "No review to close")
        backend.store["user/reviews"] = left
        return backend.success(null)
    }

    private fun chatId(call: BackendStandIn.Call) = call.url.queryParameter("chatId")?.toLongOrNull()

    /** One client's socket on chat [chatId]: stores each sent message in the chat and answers it. */
    private class ChatSocket(private val backend: BackendStandIn, private val chatId: Long) : WebSocketListener() {

        override fun onMessage(webSocket: WebSocket, text: String) {
            val data = runCatching { JsonParser.parseString(text).asJsonObject["data"].asJsonObject }.getOrNull() ?: return
            if (data["type"]?.asString != "message") return
            val id = messageIds.incrementAndGet()
            val message = JsonObject().apply {
                addProperty("id", id)
                addProperty("realMessageId", id.toString())
                addProperty("dateInsert", LocalDateTime.now().format(dateFormat))
                addProperty("messageId", data["messageId"]?.asString)
                addProperty("chatId", chatId)
                addProperty("message", data["message"]?.asString)
                addProperty("userType", "client")
                addProperty("status", "recd")
            }
            synchronized(backend) {
                val chat = backend.readData("chat/$chatId")?.deepCopy()?.asJsonObject ?: return
                (chat["messageList"] as? JsonArray ?: JsonArray().also { chat.add("messageList", it) }).add(message)
                backend.store["chat/$chatId"] = chat
            }
            val reply = JsonObject().apply {
                addProperty("type", "message")
                add("data", JsonObject().apply { add("message", JsonObject().apply { add("data", message) }) })
            }
            webSocket.send(reply.toString())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }
    }
}
