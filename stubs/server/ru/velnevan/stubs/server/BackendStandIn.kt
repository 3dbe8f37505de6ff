/*
 * Serves the app's HTTPS API on loopback through MockWebServer. Each request goes through route,
 * which checks the app token, maps the User-Token header to a phone and sets that phone as the
 * thread's current user. It then asks each Routes in turn, before the built-in token, SMS and
 * translation answers and the plain GET of a JSON data file. Writes land in kept under keys from
 * keyOf, so the own data of any user but the seeded one is kept apart, and readData looks in the
 * store before the file. Notify streams block on the shared events queue until sendEvent adds one,
 * processEnded is called or the wait runs out.
 */
package ru.velnevan.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.net.InetAddress
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

/**
 * Stand-in for the clinic's backend, the REST server under https://<host>/api/v1/ that can't be had
 * here. It runs on loopback only, serves HTTPS with a certificate of its own ([certificate], one for
 * every stand-in of a JVM) and answers as the app's Retrofit APIs read it: {"success": true, "data": ...} on success,
 * {"success": false, "data": {"error": {"code", "message"}}} with an HTTP error on refusal.
 *
 * It issues and checks the app token (header "token", POST app/auth) and the user tokens (header
 * "User-Token" on user/..., POST user/auth-anonymous, user/refresh), sends and checks the SMS
 * codes of the phone login (POST phone/auth, phone/send-code, phone/confirmation; the code is
 * printed and, like the real server, handed back in data.code), serves translations by their
 * "code" query, and answers any other GET from the data file keyed by its path:
 * GET /api/v1/partners/contacts reads [dataDir]/partners/contacts.json, which holds the "data" part.
 * What the app writes (POST, PUT, DELETE) is answered by the [Routes] of each part of the app, which
 * keep their state in [store]; a path in [store] is read before its data file.
 *
 * A user's own data (the paths of [OWN_DATA]: visits and orders, medical and bank cards, files, reviews,
 * chats, products, notifications) is the call's user's: the data files hold the seeded user's (the
 * phone of user/profile.json, also the ESIA user's); any other user's starts empty and holds what that
 * user wrote. Everything else (doctors, clinics, slots, products on sale, stories...) is the same for all.
 */
class BackendStandIn(private val dataDir: File = File("stubs/server/data")) {

    /** One for every stand-in of this JVM: a client made for one stand-in trusts the next. */
    val certificate: HeldCertificate get() = CERTIFICATE

    private val server = MockWebServer()
    private val gson = Gson()
    private val appTokens = ConcurrentHashMap.newKeySet<String>()
    /** User token to the user's phone ("" for an anonymous user); refresh token to the same. */
    private val userTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    /** The last SMS code sent to each phone (digits only). */
    private val smsCodes = ConcurrentHashMap<String, String>()
    /** Phones of registered users: the data file users.json, and no more. */
    private val registeredPhones: Set<String> by lazy {
        readData("users")?.asJsonArray?.map { it.asJsonObject["phone"].asString }?.toSet() ?: emptySet()
    }

    /** The last SMS code sent, for the one who reads the phone: the start's "\$sms" and tests. */
    @Volatile var lastSmsCode: String? = null
        private set

    /** Data written by the routes, by path as [readData] takes it, the current call's user's; read before the data files. */
    val store = Store()

    /** What the routes wrote, by [keyOf] their path. */
    private val kept = ConcurrentHashMap<String, JsonElement>()

    /** The user of the call answered on this thread ("" for a guest or a call without a user); null outside calls. */
    private val currentUser = ThreadLocal<String?>()

    /** The seeded user's phone, whose own data the data files hold. */
    private val seededPhone: String by lazy { dataFile("user/profile")!!.asJsonObject["phone"].asString.filter(Char::isDigit) }

    /** The routes of the app's parts, asked in turn before the plain data files. */
    private val routes: List<Routes> = listOf(CallRoutes, AppealRoutes, HomeRoutes, BookingRoutes, ShopRoutes, ConsultRoutes, AuthRoutes, TelecheckupRoutes, DoctorsRoutes, LabRoutes, SettingsRoutes, MedfilesRoutes)

    /** Requests answered so far, but the notify stream's; the start reads it to tell when the app is done talking. */
    val requestCount = AtomicInteger()

    /** Events waiting for the notify stream (GET notify/stream), each the JSON of one ServerEvent.Event. */
    private val events = LinkedBlockingQueue<String>()
    /** Notify streams that are open, waiting for an event. */
    val openStreams = AtomicInteger()
    @Volatile private var running = true
    /** How many times the phone's app process ended: the streams it held open end with it. */
    @Volatile private var processes = 0

    /** One-time codes of the ESIA sign-in page, to the phone of the user who signed in. */
    private val esiaCodes = ConcurrentHashMap<String, String>()

    /** The host as the app's host setting takes it: "localhost:<port>". */
    val host: String get() = "localhost:${server.port}"

    fun start() {
        val handshake = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        server.useHttps(handshake.sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                try { route(request) } finally { currentUser.remove() }.also { response ->
                    if (!request.path.orEmpty().startsWith(API_ROOT + NOTIFY_STREAM)) requestCount.incrementAndGet()
                    println("[backend] ${request.method} ${request.path} -> ${response.status.substringAfter(' ')}")
                }
        }
        server.start(InetAddress.getByName("localhost"), 0)
    }

    fun shutdown() {
        running = false
        server.shutdown()
    }

    /** The app's process on the phone ended: the notify streams that it held open close, without an event. */
    fun processEnded() {
        processes++
    }

    /**
     * Sends [event] on the notify stream and waits up to [maxMs] for a stream to take it: true when
     * one did.
     */
    fun sendEvent(event: String, maxMs: Long = 15_000): Boolean {
        events.put(event)
        val start = System.currentTimeMillis()
        while (event in events && System.currentTimeMillis() - start < maxMs) Thread.sleep(20)
        return events.remove(event).not()
    }

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return refusal(404, 404, "Не найдено")
        val path = url.encodedPath.removePrefix(API_ROOT)
        if (!url.encodedPath.startsWith(API_ROOT)) return page(url)
        // The notify stream is opened with the user token in its URL, without the app's headers.
        if (path == NOTIFY_STREAM) return notifyStream(url.queryParameter("token"))
        val body = runCatching { JsonParser.parseString(request.body.readUtf8()).asJsonObject }.getOrNull() ?: JsonObject()

        if (path == "app/auth" && request.method == "POST") return appAuth(body)
        // A WebSocket (chat, assistant, call signalling) is opened without the app's headers: its
        // route checks the token in its URL.
        if (request.getHeader("Upgrade") == null && request.getHeader("token").orEmpty() !in appTokens) return refusal(401, TOKEN_APP_NOT_FOUND, "Токен приложения не найден")

        val userPhone = userTokens[request.getHeader("User-Token").orEmpty()]
        val call = Call(request.method.orEmpty(), path, url, body, userPhone)
        currentUser.set(userPhone.orEmpty())
        routes.firstNotNullOfOrNull { it.answer(this, call) }?.let { return it }
        return when ("${request.method} $path") {
            "POST user/auth-anonymous" -> success(issueUserTokens(phone = ""))
            "POST user/refresh" -> refreshUserTokens(body.string("refreshToken"))
            "POST phone/auth" -> phoneAuth(phone = digits(body.string("phone")), code = body.string("code"))
            "POST phone/send-code" -> success(null.also { sendSms(digits(body.string("phone"))) })
            "POST phone/confirmation" -> if (codeMatches(digits(body.string("phone")), body.string("code"))) {
                success(null)
            } else {
                refusal(400, WRONG_CODE, "Неверный код")
            }
            "GET translations" -> (translations(url.queryParameter("code")) ?: translations(DEFAULT_LANGUAGE))
                ?.let(::success) ?: refusal(404, 404, "Нет переводов")
            else -> when {
                path.startsWith("user/") && userPhone == null ->
                    refusal(401, USER_TOKEN_EXPIRED, "Токен пользователя истёк")
                request.method == "GET" -> readData(path)?.let(::success)
                    ?: refusal(404, 404, "Не найдено: ${request.method} $path")
                else -> refusal(404, 404, "Не найдено: ${request.method} $path")
            }
        }
    }

    /** Runs [block] as a call of [phone]'s: [store] and [readData] give that user's own data. */
    fun <T> asUser(phone: String?, block: () -> T): T {
        val caller = currentUser.get()
        currentUser.set(phone.orEmpty())
        try {
            return block()
        } finally {
            currentUser.set(caller)
        }
    }

    /** Where the data at [path] is kept: a user's own data for each user but the seeded one apart, the rest once for all. */
    private fun keyOf(path: String): String =
        currentUser.get()?.takeIf { it != seededPhone && OWN_DATA.matches(path) }?.let { "user-data/$it/$path" } ?: path

    /**
     * The web pages that the app opens in a WebView, as a browser asks for them: the ESIA sign-in
     * (esia/login signs in the ESIA user of esia/user.json and redirects to esia/done, whose body
     * holds the JSON of that user's tokens), the bank's card page (bank/card/<binding session>: a form that
     * asks for the card's number and sends it to the same page, which keeps a valid number for the session
     * and redirects to the app's return path, or refuses it) and the page files under data/pages (<path>.html).
     */
    private fun page(url: HttpUrl): MockResponse {
        val path = url.encodedPath.removePrefix("/")
        return when (if (path.startsWith("bank/card/")) "bank/card" else path) {
            "esia/login" -> {
                // Unlike the ESIA sign-in, which asks the user to sign in, this page signs in the
                // user of esia/user.json at once, with no form, and redirects.
                val phone = readData("esia/user")?.asJsonObject?.get("phone")?.asString
                    ?: return html(404, "<h1>Нет пользователя ЕСИА</h1>")
                val code = UUID.randomUUID().toString().also { esiaCodes[it] = phone }
                redirect(url.resolve("/esia/done?code=$code")!!)
            }
            "esia/done" -> esiaCodes.remove(url.queryParameter("code"))?.let { phone ->
                val data = issueUserTokens(phone) + mapOf("alreadyRegister" to (phone in registeredPhones))
                html(200, "<pre>${gson.toJson(mapOf("success" to true, "data" to data))}</pre>")
            } ?: html(400, "<h1>Код ЕСИА недействителен</h1>")
            "bank/card" -> {
                val session = path.removePrefix("bank/card/")
                // The browser sends no user token: the binding is found by its session, whoever's it is.
                val binding = kept.filterKeys { it.endsWith("bank/cards/bind") }.values.map { it.asJsonObject }
                    .firstOrNull { it["session"].asString == session } ?: return html(400, "<h1>Сессия не найдена</h1>")
                val number = url.queryParameter("number")?.filterNot(Char::isWhitespace)
                if (number != null && isCardNumber(number)) return redirect(url.resolve("$BANK_RETURN?session=$session")!!).also { binding.addProperty("number", number) }
                html(200, "<h1>Привязка карты</h1><form method=\"get\" action=\"/bank/card/$session\"><label>Номер карты " +
                    "<input name=\"number\" inputmode=\"numeric\" autocomplete=\"cc-number\"></label><button type=\"submit\">Привязать</button></form>" +
                    if (number == null) "" else "<p>Неверный номер карты</p>")
            }
            else -> File(dataDir, "pages/$path.html")
                .takeIf { it.isFile && it.canonicalPath.startsWith(dataDir.canonicalPath) }
                ?.let { html(200, it.readText()) }
                ?: html(404, "<h1>Страница не найдена</h1>")
        }
    }

    /** 16 to 19 digits whose Luhn sum is whole tens, as card numbers are. */
    private fun isCardNumber(number: String) = number.length in 16..19 && number.all(Char::isDigit) &&
        number.reversed().mapIndexed { i, c -> (c - '0') * (i % 2 + 1) }.sumOf { it / 10 + it % 10 } % 10 == 0

    private fun html(status: Int, body: String) = MockResponse()
        .setResponseCode(status)
        .setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<html><body>$body</body></html>")

    private fun redirect(to: HttpUrl) = MockResponse().setResponseCode(302).setHeader("Location", to.toString())

    /**
     * The server-sent events of a signed-in user: the stream waits for the next event (see
     * [sendEvent]) and sends it as one message, a list of {"message": <event JSON>}, then ends, as a
     * stream that the client reopens; with no event in a while it ends empty.
     */
    private fun notifyStream(token: String?): MockResponse {
        if (userTokens[token.orEmpty()].isNullOrEmpty()) return refusal(401, USER_TOKEN_EXPIRED, "Токен пользователя истёк")
        var event: String? = null
        val start = System.currentTimeMillis()
        val process = processes
        openStreams.incrementAndGet()
        try {
            while (running && process == processes && event == null && System.currentTimeMillis() - start < STREAM_WAIT_MS) {
                event = events.poll(100, TimeUnit.MILLISECONDS)
            }
        } finally {
            openStreams.decrementAndGet()
        }
        return MockResponse()
            .setHeader("Content-Type", "text/event-stream")
            .setBody(event?.let { "data: ${gson.toJson(listOf(mapOf("message" to it)))}\n\n" }.orEmpty())
    }

    private fun appAuth(body: JsonObject): MockResponse {
        if (body.string("login").isNullOrBlank() || body.string("password").isNullOrBlank()) {
            return refusal(400, BAD_CREDENTIALS, "Нужны логин и пароль")
        }
        val token = UUID.randomUUID().toString()
        appTokens += token
        return success(mapOf("accessToken" to token))
    }

    /** Without a code the phone gets one; with the code it gets user tokens. */
    private fun phoneAuth(phone: String, code: String?): MockResponse {
        if (phone.length < 10) return refusal(400, BAD_PHONE, "Неверный номер телефона")
        if (code == null) {
            return success(mapOf("code" to sendSms(phone), "userRegister" to (phone in registeredPhones)))
        }
        if (!codeMatches(phone, code)) return refusal(400, WRONG_CODE, "Неверный код")
        smsCodes.remove(phone)
        return success(issueUserTokens(phone) + mapOf("userRegister" to (phone in registeredPhones), "flow" to "b2c_phone"))
    }

    private fun sendSms(phone: String): String =
        Random.nextInt(1000, 10000).toString().also {
            smsCodes[phone] = it
            lastSmsCode = it
            println("[backend] SMS to +$phone: code $it")
        }

    private fun codeMatches(phone: String, code: String?) = code != null && smsCodes[phone] == code

    private fun issueUserTokens(phone: String): Map<String, Any> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        userTokens[access] = phone
        refreshTokens[refresh] = phone
        return mapOf("accessToken" to access, "refreshToken" to refresh)
    }

    private fun refreshUserTokens(refreshToken: String?): MockResponse {
        val phone = refreshToken?.let { refreshTokens.remove(it) }
            ?: return refusal(401, REFRESH_TOKEN_NOT_VALID, "Токен обновления недействителен")
        return success(issueUserTokens(phone))
    }

    /** A language's texts: translations/<code>.json with the keys of each part's file in translations/<code>/ added. */
    fun translations(code: String?): JsonObject? {
        val all = readData("translations/$code")?.asJsonObject?.deepCopy() ?: return null
        File(dataDir, "translations/$code").listFiles { file -> file.extension == "json" }.orEmpty().sorted().forEach { file ->
            JsonParser.parseString(file.readText()).asJsonObject.entrySet().forEach { (key, value) -> all.add(key, value) }
        }
        return all
    }

    /**
     * The data at [path]: the store's, else its data file's; another user's own data that the user has not written is
     * empty (an empty list where the data file holds a list), but for the settings that every user starts with.
     */
    fun readData(path: String): JsonElement? = store[path]
        ?: if (keyOf(path) == path || OWN_SETTINGS.matches(path)) dataFile(path) else dataFile(path)?.takeIf { it.isJsonArray }?.let { JsonArray() }

    /** The data file of [path], where a slot date "today" is the date of today. */
    private fun dataFile(path: String): JsonElement? =
        File(dataDir, "$path.json").takeIf { it.isFile && it.canonicalPath.startsWith(dataDir.canonicalPath) }
            ?.let { JsonParser.parseString(it.readText().replace(TODAY, "\"slotDate\": \"${LocalDate.now()}\"")) }

    /** [kept] as the current call's user sees it, by path. */
    inner class Store {
        operator fun get(path: String): JsonElement? = kept[keyOf(path)]
        operator fun set(path: String, value: JsonElement) = kept.set(keyOf(path), value)
        fun remove(path: String): JsonElement? = kept.remove(keyOf(path))
        fun containsKey(path: String) = kept.containsKey(keyOf(path))
        fun getOrPut(path: String, value: () -> JsonElement): JsonElement = kept.getOrPut(keyOf(path), value)
    }

    fun success(data: Any?) = json(200, mapOf("success" to true, "data" to data))

    fun refusal(status: Int, code: Int, message: String) =
        json(status, mapOf("success" to false, "data" to mapOf("error" to mapOf("code" to code, "message" to message))))

    private fun json(status: Int, body: Any) = MockResponse()
        .setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(body))

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun digits(phone: String?) = phone.orEmpty().filter(Char::isDigit)

    /** A request as the routes see it; [userPhone] is null without a valid user token, "" for a guest. */
    class Call(val method: String, val path: String, val url: HttpUrl, val body: JsonObject, val userPhone: String?)

    /** The answers of one part of the app: null when [call] is not its own. */
    fun interface Routes {
        fun answer(backend: BackendStandIn, call: Call): MockResponse?
    }

    private companion object {
        val CERTIFICATE: HeldCertificate = HeldCertificate.Builder()
            .addSubjectAlternativeName("localhost")
            .build()
        const val API_ROOT = "/api/v1/"
        const val NOTIFY_STREAM = "notify/stream"
        /** Where the bank's page sends the browser back to, the path that the app watches for. */
        const val BANK_RETURN = "/api/vi/yandex-money/payed"
        const val STREAM_WAIT_MS = 20_000L
        const val DEFAULT_LANGUAGE = "ru"
        val TODAY = Regex("\"slotDate\"\\s*:\\s*\"today\"")
        /** Paths of a user's own data; user/fields (the fields' form) and user/files/types are everyone's. */
        val OWN_DATA = Regex(
            "user/(?!fields$|files/types$).+|medcard(/\\d+)?|bank/cards(/bind)?|basket(/coupon)?|favorite-doctors|orders/(\\d+/.+|cancel/\\d+)|" +
                "products(/\\d+/\\d+)?|promocode/used|assistant/(chatData|requests)|expert-requests|analyzes/(basket|orders|order/\\d+)|" +
                "telecheckups(/completed)?|telecheckup/\\d+/steps|telecheckups/steps/\\d+/(answers|laboratory|consultations)|" +
                "document-agreements/signed|chat/\\d+|timezone/user|agreements/advertising|symptom-checker/insurance-contacts"
        )
        /** A user's own settings, whose data files hold what every user starts with. */
        val OWN_SETTINGS = Regex("timezone/user|agreements/advertising")
        // Error codes that the app's interceptors and screens act on
        const val TOKEN_APP_NOT_FOUND = 92
        const val USER_TOKEN_EXPIRED = 104
        const val REFRESH_TOKEN_NOT_VALID = 310
        const val WRONG_CODE = 312
        const val BAD_CREDENTIALS = 400
        const val BAD_PHONE = 422
    }
}
