package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

/**
 * The stand-in's answers for the video call and the app's background work: the call room's
 * signalling socket (telemed/ws, the wssUrl that telemed/join gives out), the push tokens
 * (firebase/token, firebase/set-token-voip), the update check, and a backend that is down.
 *
 * Settings, read as data (the store first, then the data file): "update-check" holds the answer's
 * needUpdate/forceUpdate/updateLink; "down" holds the time (ms) until which the backend is down,
 * every call answered 503 (-Dbackend.down=<seconds> sets it for the first seconds of a start).
 */
object CallRoutes : BackendStandIn.Routes {

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val downUntil = backend.store.getOrPut("down") {
            JsonPrimitive(System.currentTimeMillis() + (System.getProperty("backend.down")?.toLongOrNull() ?: 0) * 1000)
        }.asLong
        if (System.currentTimeMillis() < downUntil) return backend.refusal(503, 503, "Сервис недоступен")
        return when ("${call.method} ${call.path}") {
            "GET telemed/ws" -> MockResponse().withWebSocketUpgrade(RoomSocket(backend))
            "POST firebase/token", "POST firebase/set-token-voip" -> token(backend, call)
            "POST update-check" -> updateCheck(backend, call)
            else -> null
        }
    }

    /** A signed-in user's push or VoIP token, kept at <path>/<phone>. */
    private fun token(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse {
        if (call.userPhone.isNullOrEmpty()) return backend.refusal(401, 104, "Токен пользователя истёк")
        if (call.body["token"]?.takeUnless { it.isJsonNull }?.asString.isNullOrBlank()) return backend.refusal(400, 400, "Не указан токен")
        backend.store["${call.path}/${call.userPhone}"] = call.body
        return backend.success(null)
    }

    /** The update check of an app version: the answer is the "update-check" setting. */
    private fun updateCheck(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse {
        if (call.body["appVersion"]?.takeUnless { it.isJsonNull } == null || call.body["appTypeOs"]?.takeUnless { it.isJsonNull } == null) {
            return backend.refusal(400, 400, "Не указаны appVersion и appTypeOs")
        }
        val setting = backend.readData("update-check")?.asJsonObject ?: JsonObject()
        return backend.success(
            mapOf(
                "needUpdate" to (setting["needUpdate"]?.asBoolean ?: false),
                "forceUpdate" to (setting["forceUpdate"]?.asBoolean ?: false),
                "updateLink" to setting["updateLink"]?.takeUnless { it.isJsonNull }?.asString
            )
        )
    }

    /**
     * One client's signalling socket, in the room server's frames: {"cmd": "register", "roomid",
     * "clientid"} and then {"cmd": "send", "msg": "<JSON of an offer, candidate or bye>"}; the room
     * sends {"msg": "<JSON>", "error": ""} and, on a refusal, {"msg": "", "error": "<reason>"}.
     * A client registers once, with the user id that telemed/join gave it in that room (members at
     * telemed/<roomId>); the room takes the doctor and one patient's client (registered clients at
     * telemed/<roomId>/clients). The doctor's side answers an offer; a bye takes the client out.
     */
    private class RoomSocket(private val backend: BackendStandIn) : WebSocketListener() {
        private var roomId: String? = null
        private var clientId: String? = null

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
                ?: return refuse(webSocket, "Invalid message")
            when (message["cmd"]?.asString) {
                "register" -> register(webSocket, message["roomid"]?.asString, message["clientid"]?.asString)
                "send" -> {
                    val room = roomId ?: return refuse(webSocket, "Client not registered")
                    val msg = runCatching { JsonParser.parseString(message["msg"].asString).asJsonObject }.getOrNull()
                        ?: return refuse(webSocket, "Invalid message")
                    when (msg["type"]?.asString) {
                        "offer" -> {
                            signals(room, msg)
                            send(webSocket, JsonObject().apply { addProperty("type", "answer"); addProperty("sdp", ANSWER_SDP) })
                        }
                        "candidate" -> signals(room, msg)
                        "bye" -> {
                            signals(room, msg)
                            leave(room)
                        }
                        else -> refuse(webSocket, "Unexpected message type")
                    }
                }
                else -> refuse(webSocket, "Invalid message")
            }
        }

        private fun register(webSocket: WebSocket, room: String?, client: String?) {
            if (clientId != null) return refuse(webSocket, "Duplicated register request")
            synchronized(backend) {
                val members = room?.let { backend.readData("telemed/$it")?.asJsonArray }
                if (members == null || members.none { it.asString == client }) return refuse(webSocket, "Invalid client id")
                val clients = backend.readData("telemed/$room/clients")?.asJsonArray ?: JsonArray()
                if (clients.size() >= 1) return refuse(webSocket, "Room is full")
                backend.store["telemed/$room/clients"] = clients.deepCopy().apply { add(client) }
            }
            roomId = room
            clientId = client
        }

        /** Takes the client out of the room: its members and its registered clients. */
        private fun leave(room: String) {
            synchronized(backend) {
                listOf("telemed/$room", "telemed/$room/clients").forEach { path ->
                    val list = backend.readData(path)?.asJsonArray ?: return@forEach
                    backend.store[path] = JsonArray().apply { list.filter { it.asString != clientId }.forEach(::add) }
                }
            }
            clientId = null
            roomId = null
        }

        /** What the patient's client signalled in the room, in order, at telemed/<roomId>/signals. */
        private fun signals(room: String, msg: JsonObject) = synchronized(backend) {
            val list = backend.readData("telemed/$room/signals")?.asJsonArray ?: JsonArray()
            backend.store["telemed/$room/signals"] = list.deepCopy().apply { add(msg) }
        }

        private fun send(webSocket: WebSocket, msg: JsonObject) {
            webSocket.send(JsonObject().apply { addProperty("msg", msg.toString()); addProperty("error", "") }.toString())
        }

        private fun refuse(webSocket: WebSocket, reason: String) {
            webSocket.send(JsonObject().apply { addProperty("msg", ""); addProperty("error", reason) }.toString())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            roomId?.let(::leave)
            webSocket.close(code, null)
        }
    }

    /**
     * The answer sent back for every offer is this fixed text, which has only session lines (v, o,
     * s, t) and no m= media section. A real answer in the SDP offer/answer model has one m= line
     * for each m= line of the offer it answers.
     */
    private const val ANSWER_SDP = "v=0\r\no=- 4611731400430051336 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
}
