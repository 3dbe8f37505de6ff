package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.File
import java.net.URLConnection
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The stand-in's answers for consultations: chat tokens, chat history, the user's assistant chat (assistant/chatData)
 * and the chat and assistant WebSockets (chat/ws, assistant/ws, opened with ?token=&chatId=). A chat is the data file
 * chat/<chatId>.json (a ChatInfo); the messages a client sends on a socket are stored in it and
 * come back on the socket with their server id and the status "recd". On a doctor's chat (chat/ws)
 * the doctor then answers each text: the chat status, the doctor typing, the doctor's message and
 * the client's message marked "read". An archived chat refuses its socket.
 *
 * Documents: the agreements (document-agreements.json; each one's text and PDF are the files
 * document-agreements/<publicId>.html and .pdf), signed for a consultation of the user's; the
 * results PDF of a filled consultation (user/orders/<id>/result.pdf); files sent in a chat (POST
 * chat/message/photo, or the user's own files attached) are kept and served under chat/files/.
 */
object ConsultRoutes : BackendStandIn.Routes {

    /** Chat token to its chat id and the user it was given to. */
    private val chatTokens = ConcurrentHashMap<String, Pair<Long, String?>>()
    private val messageIds = AtomicLong(1000)
    /** Ids of the chats made here, above those of the data files. */
    private val chatIds = AtomicLong(9000)
    private val REVIEW = Regex("user/(orders|assistant)/(\\d+)/review")
    private val ROOM = Regex("telemed/room/([^/]+)/([^/]+)")
    private val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val ORDER_PDF = Regex("user/orders/(\\d+)/pdf")
    private val AGREEMENT = Regex("document-agreements/([^/]+)/(html|pdf)")
    private val CHAT_FILE = Regex("chat/files/([^/]+)")
    private val ATTACH = Regex("user/files/chat/(\\d+)/attach")
    private val dataDir = File("stubs/server/data")
    /** How long the doctor types before the answer. */
    private const val TYPING_MS = 800L
    /** The open sockets of each stand-in's doctors' chats, by chat id. */
    private val sockets = ConcurrentHashMap<BackendStandIn, ConcurrentHashMap<Long, MutableSet<WebSocket>>>()

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? = when ("${call.method} ${call.path}") {
        "GET chat/token" -> chatId(call)?.let { chatId ->
            backend.success(mapOf("token" to UUID.randomUUID().toString().also { chatTokens[it] = chatId to call.userPhone }, "questionId" to null))
        } ?: backend.refusal(404, 404, "Чат не найден")
        "GET chat/message/get-list-paginated/2" -> chatId(call)?.let { backend.readData("chat/$it") }
            ?.let { backend.success(listOf(it)) } ?: backend.refusal(404, 404, "Чат не найден")
        // A socket comes without the user's token: its chat is the one of the user that the chat token was given to.
        "GET chat/ws", "GET assistant/ws" -> chatTokens[call.url.queryParameter("token")]
            ?.takeIf { it.first.toString() == call.url.queryParameter("chatId") }
            ?.let { (chatId, user) ->
                if (backend.asUser(user) { backend.readData("chat/$chatId") }?.asJsonObject?.get("status")?.asString == "archive") backend.refusal(403, 403, "Чат в архиве")
                else MockResponse().withWebSocketUpgrade(ChatSocket(backend, chatId, doctor = call.path == "chat/ws", user))
            }
            ?: backend.refusal(401, 401, "Токен чата недействителен")
        "GET assistant/chatData" -> (backend.readData(call.path) ?: call.userPhone?.takeIf { it.isNotEmpty() }?.let { assistantChat(backend) })
            ?.let(backend::success) ?: backend.refusal(404, 404, "Чат не найден")
        "POST chat/message/photo" -> photo(backend, call)
        "GET document-agreements" -> backend.readData(call.path)?.asJsonArray
            ?.filter { doc -> listOf("type", "partnerId").all { call.url.queryParameter(it).let { q -> q == null || doc.asJsonObject[it]?.toString()?.trim('"') == q } } }
            ?.let(backend::success)
        "POST document-consultation-agreements" -> if (call.body["slotId"]?.takeUnless { it.isJsonNull } == null) {
            backend.refusal(400, 400, "Не указан слот")
        } else {
            backend.success(backend.readData("document-agreements")?.asJsonArray?.filter { it.asJsonObject["type"].asString == "consultation" })
        }
        "POST document-agreements" -> sign(backend, call)
        "POST telemed/join" -> join(backend, call)
        "POST user/review/close" -> closeReview(backend, call.body["order_id"]?.asLong)
        else -> ROOM.matchEntire(call.path)?.takeIf { call.method == "POST" }?.let { leave(backend, call, it) }
            ?: REVIEW.matchEntire(call.path)?.takeIf { call.method == "POST" }?.let { review(backend, call, it) }
            ?: AGREEMENT.matchEntire(call.path)?.takeIf { call.method == "GET" }?.let { agreement(backend, call, it) }
            ?: ORDER_PDF.matchEntire(call.path)?.takeIf { call.method == "GET" && call.userPhone != null }?.let { resultPdf(backend, it) }
            ?: CHAT_FILE.matchEntire(call.path)?.takeIf { call.method == "GET" }?.let { chatFile(backend, it.groupValues[1]) }
            ?: ATTACH.matchEntire(call.path)?.takeIf { call.method == "POST" && call.userPhone != null }?.let { attach(backend, call, it) }
    }

    /** The user's assistant chat, made with no messages when a user who has none first asks for it. */
    private fun assistantChat(backend: BackendStandIn): JsonObject {
        val chatId = chatIds.incrementAndGet()
        backend.store["chat/$chatId"] = JsonObject().apply {
            addProperty("chatId", chatId)
            addProperty("status", "active")
            addProperty("title", "Ассистент клиники")
            add("messageList", JsonArray())
        }
        return JsonObject().apply { addProperty("chatId", chatId); addProperty("roomId", "assistant-$chatId") }.also { backend.store["assistant/chatData"] = it }
    }

    /**
     * An agreement's text (html) or PDF (pdfBase64), from its files; with an orderId, the
     * consultation must be the user's.
     */
    private fun agreement(backend: BackendStandIn, call: BackendStandIn.Call, match: MatchResult): MockResponse {
        val (id, kind) = match.destructured
        val info = backend.readData("document-agreements")?.asJsonArray?.map { it.asJsonObject }?.firstOrNull { it["publicId"].asString == id }
        val file = File(dataDir, "document-agreements/$id.$kind")
        if (info == null || !file.isFile) return backend.refusal(404, 404, "Соглашение не найдено")
        call.url.queryParameter("orderId")?.let { orderId ->
            if (call.userPhone.isNullOrEmpty() || backend.readData("user/order/$orderId") == null) return backend.refusal(404, 404, "Консультация не найдена")
        }
        val name = info["name"].asString
        return backend.success(
            if (kind == "html") mapOf("fileName" to name, "html" to file.readText())
            else mapOf("fileName" to name, "pdfBase64" to Base64.getEncoder().encodeToString(file.readBytes()))
        )
    }

    /**
     * The user signs the agreement of a consultation of theirs (POST document-agreements {id,
     * order_id}): it is kept in document-agreements/signed, and the consultation counts as accepted.
     */
    private fun sign(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse {
        if (call.userPhone.isNullOrEmpty()) return backend.refusal(401, 104, "Токен пользователя истёк")
        val id = call.body["id"]?.takeUnless { it.isJsonNull }?.asString
        val orderId = call.body["order_id"]?.takeUnless { it.isJsonNull }?.asLong
        val order = backend.readData("user/order/$orderId")?.deepCopy()?.asJsonObject
            ?: return backend.refusal(404, 404, "Консультация не найдена")
        if (id == null || order["documentPublicId"]?.takeUnless { it.isJsonNull }?.asString != id) {
            return backend.refusal(400, 400, "Это соглашение не этой консультации")
        }
        synchronized(backend) {
            val signed = backend.readData("document-agreements/signed")?.deepCopy()?.asJsonArray ?: JsonArray()
            signed.add(JsonObject().apply {
                addProperty("id", id)
                addProperty("orderId", orderId)
                addProperty("phone", call.userPhone)
                addProperty("signedAt", LocalDateTime.now().format(dateFormat))
            })
            backend.store["document-agreements/signed"] = signed
            backend.store["user/order/$orderId"] = order.apply { addProperty("userIdsAccepted", true) }
            backend.readData("user/orders/scheduled")?.deepCopy()?.asJsonArray?.let { list ->
                list.map { it.asJsonObject }.filter { it["id"].asLong == orderId }.forEach { it.addProperty("userIdsAccepted", true) }
                backend.store["user/orders/scheduled"] = list
            }
        }
        return backend.success(null)
    }

    /** The results PDF of a filled consultation: user/orders/<id>/result.pdf. */
    private fun resultPdf(backend: BackendStandIn, match: MatchResult): MockResponse {
        val id = match.groupValues[1]
        val result = backend.readData("user/orders/$id/result")?.asJsonObject
        val file = File(dataDir, "user/orders/$id/result.pdf")
        if (result == null || result["status"].asString != "filled" || !file.isFile) return backend.refusal(404, 404, "Результатов пока нет")
        return backend.success(mapOf("fileName" to "Заключение консультации $id", "pdfBase64" to Base64.getEncoder().encodeToString(file.readBytes())))
    }

    /** A file of a chat: one sent in a chat, or a data file under chat/files. */
    private fun chatFile(backend: BackendStandIn, name: String): MockResponse {
        val bytes = backend.store["chat/files/$name"]?.asString?.let(Base64.getDecoder()::decode)
            ?: File(dataDir, "chat/files/$name").takeIf { it.isFile && it.canonicalPath.startsWith(dataDir.canonicalPath) }?.readBytes()
            ?: return backend.refusal(404, 404, "Файл не найден")
        return MockResponse()
            .setHeader("Content-Type", URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream")
            .setBody(Buffer().write(bytes))
    }

    /**
     * A photo or file sent in a chat (its content in base64): kept under chat/files, added to the
     * chat as the client's message and sent to the chat's open sockets.
     */
    private fun photo(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse {
        val chatId = call.body["chatId"]?.takeUnless { it.isJsonNull }?.asLong
        val messageId = call.body["messageId"]?.takeUnless { it.isJsonNull }?.asString
        val originalName = call.body["original_name"]?.takeUnless { it.isJsonNull }?.asString
        val bytes = runCatching { Base64.getMimeDecoder().decode(call.body["base64"].asString) }.getOrNull()
        if (backend.readData("chat/$chatId") == null) return backend.refusal(404, 404, "Чат не найден")
        if (messageId.isNullOrEmpty() || originalName.isNullOrEmpty() || bytes == null || bytes.isEmpty()) {
            return backend.refusal(400, 400, "Нужен файл с его именем")
        }
        val name = UUID.randomUUID().toString() + "." + originalName.substringAfterLast('.', "bin")
        backend.store["chat/files/$name"] = JsonPrimitive(Base64.getEncoder().encodeToString(bytes))
        val url = call.url.resolve("/api/v1/chat/files/$name").toString()
        addFileMessage(backend, chatId!!, messageId, originalName, url, URLConnection.guessContentTypeFromName(originalName) ?: "application/octet-stream")
        return backend.success(null)
    }

    /** The user's own files (user/files) attached to a chat, each as the client's message. */
    private fun attach(backend: BackendStandIn, call: BackendStandIn.Call, match: MatchResult): MockResponse {
        val chatId = match.groupValues[1].toLong()
        if (backend.readData("chat/$chatId") == null) return backend.refusal(404, 404, "Чат не найден")
        val ids = call.body["filesIds"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong }.orEmpty()
        val files = backend.readData("user/files")?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        val chosen = ids.map { id -> files.firstOrNull { it["id"].asLong == id } ?: return backend.refusal(404, 404, "Файл не найден: $id") }
        if (chosen.isEmpty()) return backend.refusal(400, 400, "Нет файлов для отправки")
        chosen.forEach { file ->
            val url = call.url.resolve("/api/v1/" + file["url"].asString).toString()
            addFileMessage(backend, chatId, UUID.randomUUID().toString(), file["title"].asString, url, file["mime"].asString)
        }
        return backend.success(null)
    }

    private fun addFileMessage(backend: BackendStandIn, chatId: Long, messageId: String, name: String, url: String, mime: String) {
        val message = newMessage(chatId, messageId, null, "client", "recd").apply {
            add("file", JsonObject().apply {
                addProperty("name", name)
                addProperty("path", url)
                addProperty("fileType", mime)
                addProperty("thumbnail", url)
            })
        }
        store(backend, chatId, message)
        sockets[backend]?.get(chatId)?.forEach { it.send(incoming(message)) }
    }

    private fun newMessage(chatId: Long, messageId: String?, text: String?, userType: String, status: String) = JsonObject().apply {
        val id = messageIds.incrementAndGet()
        addProperty("id", id)
        addProperty("realMessageId", id.toString())
        addProperty("dateInsert", LocalDateTime.now().format(dateFormat))
        addProperty("messageId", messageId)
        addProperty("chatId", chatId)
        addProperty("message", text)
        addProperty("userType", userType)
        addProperty("status", status)
    }

    /** Adds [message] to the stored chat, or with [update] changes the stored chat. */
    private fun store(backend: BackendStandIn, chatId: Long, message: JsonObject? = null, update: (JsonObject) -> Unit = {}) {
        synchronized(backend) {
            val chat = backend.readData("chat/$chatId")?.deepCopy()?.asJsonObject ?: return
            message?.let { (chat["messageList"] as? JsonArray ?: JsonArray().also { list -> chat.add("messageList", list) }).add(it) }
            update(chat)
            backend.store["chat/$chatId"] = chat
        }
    }

    /** A chat message as the socket sends it: {"type": "message", "data": {"message": {"data": ...}}}. */
    private fun incoming(message: JsonObject) = JsonObject().apply {
        addProperty("type", "message")
        add("data", JsonObject().apply { add("message", JsonObject().apply { add("data", message) }) })
    }.toString()

    /**
     * A user joins the call room of a consultation of theirs (user/order/<id>): the room's members
     * are stored at telemed/<roomId>; the answer tells where to signal (wssUrl) and where to post
     * messages such as the bye (wssPostUrl/<roomId>/<userId>).
     */
    private fun join(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse {
        if (call.userPhone.isNullOrEmpty()) return backend.refusal(401, 104, "Токен пользователя истёк")
        val id = call.body["consultationId"]?.asLong
        val roomId = backend.readData("user/order/$id")?.asJsonObject?.get("roomId")?.asString
            ?: return backend.refusal(404, 404, "Консультация не найдена")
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
        if (call.body["type"]?.asString != "bye") return backend.refusal(400, 400, "Неизвестное сообщение")
        val (roomId, userId) = match.destructured
        synchronized(backend) {
            val members = backend.readData("telemed/$roomId")?.asJsonArray
            if (members == null || !members.any { it.asString == userId }) return backend.refusal(404, 404, "Вас нет в комнате")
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
        if (estimation == null || estimation !in 1..5) return backend.refusal(400, 400, "Оценка должна быть от 1 до 5")
        backend.store[call.path] = call.body
        return if (match.groupValues[1] == "orders") closeReview(backend, match.groupValues[2].toLong()) else backend.success(null)
    }

    /** Takes the consultation's card out of the user's pending reviews. */
    private fun closeReview(backend: BackendStandIn, orderId: Long?): MockResponse {
        val reviews = backend.readData("user/reviews")?.asJsonArray ?: JsonArray()
        val left = JsonArray().apply { reviews.filter { it.asJsonObject["orderId"].asLong != orderId }.forEach(::add) }
        if (left.size() == reviews.size()) return backend.refusal(404, 404, "Нет отзыва, который можно закрыть")
        backend.store["user/reviews"] = left
        return backend.success(null)
    }

    private fun chatId(call: BackendStandIn.Call) = call.url.queryParameter("chatId")?.toLongOrNull()

    /**
     * One client's socket on chat [chatId] of [user]'s: stores each sent message in the chat and answers it;
     * on a [doctor]'s chat the doctor answers each text.
     */
    private class ChatSocket(private val backend: BackendStandIn, private val chatId: Long, private val doctor: Boolean, private val user: String?) : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (!doctor) return
            sockets.getOrPut(backend) { ConcurrentHashMap() }.getOrPut(chatId) { ConcurrentHashMap.newKeySet() }.add(webSocket)
            send(webSocket, "chatStatus", JsonObject().apply { addProperty("status", "active"); addProperty("statusText", "В сети") })
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val data = runCatching { JsonParser.parseString(text).asJsonObject["data"].asJsonObject }.getOrNull() ?: return
            if (data["type"]?.asString != "message") return
            val message = newMessage(chatId, data["messageId"]?.asString, data["message"]?.asString, "client", "recd")
            backend.asUser(user) { store(backend, chatId, message) }
            webSocket.send(incoming(message))
            if (doctor) Thread { backend.asUser(user) { answer(webSocket, message) } }.start()
        }

        /**
         * The doctor of the chat (the author of its last message not the client's) reads [message],
         * types for a moment and answers; then the client's message is marked read and the doctor
         * is in the chat.
         */
        private fun answer(webSocket: WebSocket, message: JsonObject) {
            val chat = backend.readData("chat/$chatId")?.asJsonObject ?: return
            val last = chat["messageList"].asJsonArray.map { it.asJsonObject }.lastOrNull { it["userType"].asString == "telemedDoctor" }
            val fullName = last?.get("name")?.asString ?: "Врач"
            val (lastName, name, middleName) = (fullName.split(' ') + listOf("", "", "")).take(3)
            send(webSocket, "typing2", JsonObject().apply {
                addProperty("message", "")
                addProperty("status", "started")
                addProperty("userId", last?.get("userId")?.asLong ?: 0)
                add("user", JsonObject().apply { addProperty("name", name); addProperty("lastName", lastName); addProperty("middleName", middleName) })
            })
            Thread.sleep(TYPING_MS)
            val reply = newMessage(chatId, UUID.randomUUID().toString(), "Получил ваше сообщение: «${message["message"].asString}». Отвечу в ближайшее время.", "telemedDoctor", "recd").apply {
                addProperty("name", fullName)
                last?.get("userId")?.let { add("userId", it) }
            }
            store(backend, chatId, reply) { stored ->
                stored["messageList"].asJsonArray.map { it.asJsonObject }.filter { it["id"].asLong == message["id"].asLong }.forEach { it.addProperty("status", "read") }
                stored.addProperty("onlineStatusText", "В сети")
                stored.addProperty("onlineStatusColor", "#2EB82E")
            }
            webSocket.send(incoming(reply))
            send(webSocket, "status", JsonObject().apply {
                add("data", JsonObject().apply { addProperty("id", message["id"].asString); addProperty("status", "read") })
            })
            send(webSocket, "chatStatus", JsonObject().apply { addProperty("status", "active"); addProperty("statusText", "В сети") })
        }

        /** Sends a socket message {"type": [type], "data": {"message": [message]}}. */
        private fun send(webSocket: WebSocket, type: String, message: JsonObject) = webSocket.send(JsonObject().apply {
            addProperty("type", type)
            add("data", JsonObject().apply { add("message", message) })
        }.toString())

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            sockets[backend]?.get(chatId)?.remove(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets[backend]?.get(chatId)?.remove(webSocket)
        }
    }
}
