package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.time.LocalDate
import java.util.UUID

/**
 * Requests to the clinic (job 12) and the symptom checker, SOS and call card (job 21).
 *
 * - The assistant's doctor request: a preview (assistant/confirmation/request/doctor) and the request
 *   itself (assistant/create/request/doctor), kept in "assistant/requests"; a request without its
 *   specialization, clinic, day or time is refused.
 * - An expert's opinion (expert-request?expert-doctor-id=) for an expert of appeal/expert-doctors.json,
 *   kept in "expert-requests"; GET expert-doctors and the expert's card (doctors/<id>) read that file.
 * - A second opinion (user/second-opinion) for one of the user's medcards, with files the user
 *   uploaded and a description of six characters or more, kept in "user/second-opinion".
 * - The symptom checker walks the question tree of symptom-checker/tree.json: init starts a dialog on
 *   its first question, each answer picks the next question by the variant chosen, and the last one
 *   leads to a result whose recommendations (symptom-checker/recommendations) depend on the answers;
 *   dialogs are kept in "symptom-checker/<dialogUuid>", contacts sent to the insurer in
 *   "symptom-checker/insurance-contacts".
 * - GET main-screen: the data file, with a card link that starts with "/" made an address of this
 *   server (the symptom web page, data/pages/symptom.html).
 * - The clinic without doctors of appeal/clinics.json joins the clinics that DoctorsRoutes answers
 *   POST clinics from.
 */
object AppealRoutes : BackendStandIn.Routes {

    private val doctorCard = Regex("doctors/(\\d+)")
    private val medcardCard = Regex("medcard/(\\d+)")

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val get = call.method == "GET"
        val post = call.method == "POST"
        val path = call.path
        return when {
            get && path == "main-screen" -> backend.readData(path)?.deepCopy()?.let { blocks ->
                val root = "https://${call.url.host}:${call.url.port}"
                blocks.asJsonArray.forEach { block ->
                    block.asJsonObject["cards"]?.asJsonArray?.map { it.asJsonObject }?.forEach { card ->
                        card.text("link")?.takeIf { it.startsWith("/") }?.let { card.addProperty("link", root + it) }
                    }
                }
                backend.success(blocks)
            }
            get && path == "expert-doctors" -> backend.success(experts(backend).filter { expert ->
                call.url.queryParameter("specializationId")?.toLongOrNull()
                    ?.let { id -> expert["specializations"].asJsonArray.any { it.asJsonObject["id"].asLong == id } } ?: true
            })
            get && doctorCard.matches(path) -> expert(backend, doctorCard.id(path))?.let(backend::success)
            get && medcardCard.matches(path) && backend.readData(path) == null ->
                medcards(backend).firstOrNull { it["id"].asLong == medcardCard.id(path) }?.let(backend::success)
                    ?: backend.refusal(404, 404, "Медкарта не найдена")
            post && path == "clinics" -> null.also { joinClinics(backend) }
            post && path == "assistant/confirmation/request/doctor" -> doctorRequest(backend, call.body) { request ->
                backend.success(preview(backend, request, call.userPhone))
            }
            post && path == "assistant/create/request/doctor" -> doctorRequest(backend, call.body) { request ->
                backend.success(null.also { keep(backend, "assistant/requests", request) })
            }
            post && path == "expert-request" -> {
                val id = call.url.queryParameter("expert-doctor-id")?.toLongOrNull()
                    ?: return backend.refusal(400, BAD_REQUEST, "Не выбран эксперт")
                expert(backend, id) ?: return backend.refusal(404, 404, "Эксперт не найден")
                backend.success(null.also {
                    keep(backend, "expert-requests", JsonObject().apply { addProperty("expertId", id); addProperty("date", LocalDate.now().toString()) })
                })
            }
            post && path == "user/second-opinion" -> secondOpinion(backend, call.body)
            post && path == "symptom-checker/init" -> {
                val complaints = call.body.text("complaints").orEmpty().trim().trimEnd(',')
                if (complaints.length < 3) return backend.refusal(400, BAD_REQUEST, "Опишите, что вас беспокоит")
                val dialog = JsonObject().apply {
                    addProperty("dialogUuid", UUID.randomUUID().toString())
                    addProperty("complaints", complaints)
                    addProperty("node", tree(backend)["first"].asString)
                    add("answers", JsonArray())
                }
                backend.store["symptom-checker/${dialog.text("dialogUuid")}"] = dialog
                backend.success(step(backend, dialog))
            }
            post && path == "symptom-checker/answer" -> {
                val dialog = dialog(backend, call.body.text("dialogUuid")) ?: return backend.refusal(404, 404, "Опрос не найден")
                val node = dialog.text("node")!!
                val question = tree(backend)["questions"].asJsonObject[node]?.asJsonObject
                    ?: return backend.refusal(400, BAD_REQUEST, "Опрос уже окончен")
                val answer = call.body.text("answer")
                val next = question["next"].asJsonObject[answer]?.asString
                    ?: return backend.refusal(400, BAD_REQUEST, "Выберите один из ответов")
                dialog["answers"].asJsonArray.add("${question.text("text")} — $answer")
                dialog.addProperty("node", next)
                backend.success(step(backend, dialog))
            }
            get && path == "symptom-checker/recommendations" -> {
                val dialog = dialog(backend, call.url.queryParameter("dialogUuid")) ?: return backend.refusal(404, 404, "Опрос не найден")
                val result = tree(backend)["results"].asJsonObject[dialog.text("node")]?.asJsonObject
                    ?: return backend.refusal(400, BAD_REQUEST, "Опрос ещё не окончен")
                backend.success(recommendations(backend, dialog, result))
            }
            post && path == "symptom-checker/send-contact-to-insurance" -> {
                val dialog = dialog(backend, call.body.text("dialogUuid")) ?: return backend.refusal(404, 404, "Опрос не найден")
                if (tree(backend)["results"].asJsonObject[dialog.text("node")] == null) return backend.refusal(400, BAD_REQUEST, "Опрос ещё не окончен")
                backend.success(null.also {
                    keep(backend, "symptom-checker/insurance-contacts", JsonObject().apply {
                        add("dialogUuid", dialog["dialogUuid"])
                        addProperty("phone", call.userPhone)
                    })
                })
            }
            else -> null
        }
    }

    // ---- the assistant's doctor request ----

    /** The request of [body] when it names a specialization, a known clinic, a day and a time; else a refusal. */
    private fun doctorRequest(backend: BackendStandIn, body: JsonObject, answer: (JsonObject) -> MockResponse): MockResponse {
        val request = JsonObject().apply {
            listOf("specializationId", "clinicId", "doctor", "date", "timeFrom", "timeTo").forEach { add(it, body[it]) }
        }
        return when {
            (body["specializationId"]?.asLong ?: 0) <= 0 -> backend.refusal(400, BAD_REQUEST, "Не выбрана специальность")
            clinic(backend, body.text("clinicId")?.toLongOrNull()) == null -> backend.refusal(400, BAD_REQUEST, "Не выбрана клиника")
            body.text("date").isNullOrBlank() -> backend.refusal(400, BAD_REQUEST, "Не выбран день")
            body.text("timeFrom").isNullOrBlank() || body.text("timeTo").isNullOrBlank() -> backend.refusal(400, BAD_REQUEST, "Не выбрано время")
            else -> answer(request)
        }
    }

    /** What the confirmation shows: who asks, for which doctor and when, where, and the price. */
    private fun preview(backend: BackendStandIn, request: JsonObject, phone: String?): Map<String, Any?> {
        val patient = medcards(backend).firstOrNull { it["current"]?.asBoolean == true } ?: medcards(backend).firstOrNull()
        val clinic = clinic(backend, request.text("clinicId")?.toLongOrNull())!!
        val specialization = specializations(backend).firstOrNull { it["id"].asLong == request["specializationId"].asLong }
        return mapOf(
            "from" to mapOf(
                "userId" to patient?.get("id")?.asLong,
                "photo" to null,
                "name" to listOfNotNull(patient?.text("lastName"), patient?.text("name")).joinToString(" ").ifEmpty { phone },
                "relationShip" to patient?.get("relationship")?.asJsonObject?.text("name"),
            ),
            "to" to mapOf(
                "additionalInfo" to "${request.text("date")}, ${request.text("timeFrom")} - ${request.text("timeTo")}",
                "doctor" to request.text("doctor"),
                "specialization" to (specialization?.text("name") ?: "Врач"),
            ),
            "clinic" to mapOf("name" to clinic.text("name"), "address" to clinic.text("address"), "icon" to null),
            "payInfo" to mapOf("priceFormat" to "Бесплатно", "receptionType" to "Приём в клинике"),
        )
    }

    /** Puts this part's clinics into the kept clinics, once. */
    private fun joinClinics(backend: BackendStandIn) {
        backend.store.getOrPut("clinics") {
            (backend.readData("clinics")?.asJsonArray ?: JsonArray()).deepCopy().apply { addAll(backend.readData("appeal/clinics")!!.asJsonArray) }
        }
    }

    private fun clinic(backend: BackendStandIn, id: Long?): JsonObject? =
        (backend.readData("clinics")?.asJsonArray.orEmpty() + backend.readData("appeal/clinics")!!.asJsonArray)
            .map { it.asJsonObject }.firstOrNull { it["id"].asLong == id }

    private fun specializations(backend: BackendStandIn): List<JsonObject> =
        (backend.readData("specializations")?.asJsonArray.orEmpty() + backend.readData("appeal/specializations")!!.asJsonArray).map { it.asJsonObject }

    // ---- expert and second opinion ----

    private fun experts(backend: BackendStandIn) = backend.readData("appeal/expert-doctors")!!.asJsonArray.map { it.asJsonObject }

    private fun expert(backend: BackendStandIn, id: Long) = experts(backend).firstOrNull { it["id"].asLong == id }

    private fun secondOpinion(backend: BackendStandIn, body: JsonObject): MockResponse {
        val emcId = body["emcId"]?.takeUnless { it.isJsonNull }?.asLong
        val description = body.text("description").orEmpty()
        val files = body["file"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong }.orEmpty()
        val uploaded = backend.readData("user/files")?.asJsonArray?.map { it.asJsonObject["id"].asLong }.orEmpty()
        return when {
            medcards(backend).none { it["id"].asLong == emcId } -> backend.refusal(400, BAD_REQUEST, "Не выбрана медкарта")
            description.length <= 5 -> backend.refusal(400, BAD_REQUEST, "Опишите проблему подробнее")
            files.isEmpty() -> backend.refusal(400, BAD_REQUEST, "Приложите файлы обследований")
            !uploaded.containsAll(files) -> backend.refusal(404, 404, "Файл не найден")
            else -> backend.success(null.also {
                keep(backend, "user/second-opinion", JsonObject().apply {
                    addProperty("emcId", emcId)
                    addProperty("description", description)
                    add("files", JsonArray().apply { files.forEach(::add) })
                })
            })
        }
    }

    // ---- symptom checker ----

    private fun tree(backend: BackendStandIn) = backend.readData("symptom-checker/tree")!!.asJsonObject

    private fun dialog(backend: BackendStandIn, uuid: String?) =
        uuid?.let { backend.store["symptom-checker/$it"]?.asJsonObject }

    /** The answer of a dialog at its node: the question there, or the end once the node is a result. */
    private fun step(backend: BackendStandIn, dialog: JsonObject): Map<String, Any?> {
        val question = tree(backend)["questions"].asJsonObject[dialog.text("node")]?.asJsonObject
        return mapOf(
            "dialogUuid" to dialog.text("dialogUuid"),
            "finished" to (question == null),
            "question" to question?.let {
                mapOf("type" to it.text("type"), "text" to it.text("text"), "answerVariants" to it["next"].asJsonObject.keySet().toList())
            },
        )
    }

    /** The result the answers led to, with the complaints and answers given, for the user's own medcard. */
    private fun recommendations(backend: BackendStandIn, dialog: JsonObject, result: JsonObject): Map<String, Any?> {
        fun values(items: List<String>) = items.map { mapOf("title" to it) }
        val own = medcards(backend).firstOrNull { it["relationship"]?.asJsonObject?.get("id")?.asLong == 1L }
        return mapOf(
            "title" to result.text("title"),
            "subTitle" to result.text("subTitle"),
            "info" to listOf(
                mapOf("title" to "Вы указали", "values" to values(listOf(dialog.text("complaints")!!) + dialog["answers"].asJsonArray.map { it.asString })),
                mapOf("title" to "Советы", "values" to values(result["advice"].asJsonArray.map { it.asString })),
            ),
            "recommendation" to result["recommendation"],
            "specializationId" to result["specializationId"]?.asLong,
            "emcId" to own?.get("id")?.asLong,
        )
    }

    // ---- common ----

    private fun medcards(backend: BackendStandIn) = backend.readData("medcard")?.asJsonArray?.map { it.asJsonObject }.orEmpty()

    /** Adds [item] to the list kept at [path]. */
    private fun keep(backend: BackendStandIn, path: String, item: JsonElement) {
        backend.store[path] = (backend.readData(path)?.asJsonArray ?: JsonArray()).apply { add(item) }
    }

    private fun Regex.id(path: String) = matchEntire(path)!!.groupValues[1].toLong()

    private fun JsonArray?.orEmpty(): List<JsonElement> = this?.toList() ?: emptyList()

    private fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private const val BAD_REQUEST = 400
}
