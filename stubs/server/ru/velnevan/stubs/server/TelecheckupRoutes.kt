package ru.velnevan.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.time.LocalDate
import java.time.LocalTime

/**
 * Part of the backend stand-in: the steps of a telecheckup programme (job 20). Each programme's
 * steps ("telecheckup/<id>/steps") and the programmes list ("telecheckups") are kept in the store;
 * a step that is done becomes "complete" and the next one "current". A step's data comes from
 * telecheckups/steps/<stepId>/: the questionnaire (questionnaire.json), whose answers are kept and
 * shown back; the research (research.json), done once its laboratory is chosen from
 * analyzes/laboratories/map.json; the consultation (consultation.json: its doctors, whose cards are
 * doctors/<id>.json, their offers and slots, dated "day" days from today, which a doctor's calendar
 * and slots asked with the step's step_id give), done once a consultation is ordered.
 */
object TelecheckupRoutes : BackendStandIn.Routes {

    private val stepPath = Regex("telecheckups/steps/(\\d+)/(.+)")
    private val doctorDays = Regex("doctors/(\\d+)/(calendar|slots)")
    private val doctorCard = Regex("doctors/(\\d+)")

    override fun answer(backend: BackendStandIn, call: BackendStandIn.Call): MockResponse? {
        val stepOfDoctor = call.url.queryParameter("step_id")?.toLongOrNull()
        doctorDays.matchEntire(call.path)?.takeIf { call.method == "GET" && stepOfDoctor != null }?.let { return doctorSlots(backend, call, stepOfDoctor!!, it) }
        doctorCard.matchEntire(call.path)?.takeIf { call.method == "GET" && isStepDoctor(backend, it.groupValues[1].toLong()) }?.let { return backend.readData(call.path)?.let(backend::success) }
        val match = stepPath.matchEntire(call.path) ?: return null
        val stepId = match.groupValues[1].toLong()
        val (programme, step) = find(backend, stepId) ?: return backend.refusal(404, 404, "Шаг программы не найден")
        val base = "telecheckups/steps/$stepId"
        val writable = step.text("completeStatus") == "current"
        return when ("${call.method} ${match.groupValues[2]}") {
            "GET questionnaire/question-list" -> {
                val questionnaire = backend.readData("$base/questionnaire")?.asJsonObject?.deepCopy() ?: return backend.refusal(404, 404, "Анкеты нет")
                val answers = backend.readData("$base/answers")?.asJsonObject
                questionnaire["questions"].asJsonArray.forEach { q ->
                    answers?.get(q.asJsonObject["id"].asString)?.let { q.asJsonObject.add("answerList", it) }
                }
                backend.success(if (call.url.queryParameter("version2") == "true") questionnaire else questionnaire["questions"])
            }
            "POST questionnaire/question-list/answers" -> {
                if (!writable) return backend.refusal(400, 400, "Шаг уже пройден или ещё не открыт")
                val questions = backend.readData("$base/questionnaire")!!.asJsonObject["questions"].asJsonArray.map { it.asJsonObject }
                val given = call.body["list"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()
                val answers = JsonObject()
                given.forEach { answer ->
                    val id = answer["id"]?.asLong
                    if (questions.none { it["id"].asLong == id }) return backend.refusal(400, 400, "Нет вопроса $id")
                    answers.add(id.toString(), answer["answerList"]?.takeIf { it.isJsonArray } ?: JsonArray())
                }
                val missing = questions.filter { it["required"].asBoolean && (answers[it["id"].asString]?.asJsonArray?.size() ?: 0) == 0 }
                if (missing.isNotEmpty()) return backend.refusal(400, 400, "Ответьте на обязательный вопрос: ${missing.first().text("title")}")
                backend.store["$base/answers"] = answers
                complete(backend, programme, stepId)
                backend.success(null)
            }
            "GET research" -> {
                val research = backend.readData("$base/research")?.asJsonObject?.deepCopy() ?: return backend.refusal(404, 404, "Исследований нет")
                backend.readData("$base/laboratory")?.let { research.add("laboratory", it) }
                backend.success(research)
            }
            "POST research/laboratory-list" -> backend.success(JsonArray().apply { laboratories(backend).forEach(::add) })
            "POST research" -> {
                if (!writable) return backend.refusal(400, 400, "Шаг уже пройден или ещё не открыт")
                val id = call.body["laboratoryId"]?.asLong
                val lab = laboratories(backend).firstOrNull { it["id"].asLong == id } ?: return backend.refusal(404, 404, "Лаборатория не найдена")
                backend.store["$base/laboratory"] = lab
                complete(backend, programme, stepId)
                backend.success(null)
            }
            "GET consultation/order/list" -> {
                val ordered = backend.readData("$base/consultations")?.asJsonArray ?: JsonArray()
                backend.success(JsonObject().apply {
                    add("description", consultation(backend, stepId)?.get("description"))
                    add("consultation", ordered)
                    addProperty("isCanChooseDoctor", writable && ordered.size() == 0)
                })
            }
            "GET consultation/doctor-list" -> backend.success(consultation(backend, stepId)?.get("doctors") ?: JsonArray())
            else -> consultationOrder(backend, call, programme, stepId, match.groupValues[2], writable)
        }
    }

    /** A doctor's days (calendar) or a day's slots (slots?date=) of the step's consultation, those not ordered yet. */
    private fun doctorSlots(backend: BackendStandIn, call: BackendStandIn.Call, stepId: Long, match: MatchResult): MockResponse {
        consultation(backend, stepId) ?: return backend.refusal(404, 404, "Консультации в этом шаге нет")
        val slots = freeSlots(backend, stepId).filter { it["doctorId"].asLong == match.groupValues[1].toLong() }
        if (match.groupValues[2] == "calendar") return backend.success(slots.map { it.text("slotDate") }.distinct())
        val date = call.url.queryParameter("date")
        return backend.success(slots.filter { date == null || it.text("slotDate") == date })
    }

    /** Whether a doctor of [doctorId] is one of a programme's consultation doctors (the doctors' part knows no such doctor). */
    private fun isStepDoctor(backend: BackendStandIn, doctorId: Long) = backend.readData("telecheckups")?.asJsonArray.orEmpty().any { programme ->
        steps(backend, programme.asJsonObject["id"].asLong).any { step ->
            consultation(backend, step["id"].asLong)?.get("doctors")?.asJsonArray.orEmpty().any { it.asJsonObject["id"].asLong == doctorId }
        }
    }

    /**
     * The step's consultation: its slots dated "day" days from today (free: not ordered, still to come), each doctor's next free slot
     * and each offer's nearest one.
     */
    private fun consultation(backend: BackendStandIn, stepId: Long): JsonObject? {
        val data = backend.readData("telecheckups/steps/$stepId/consultation")?.asJsonObject?.deepCopy() ?: return null
        data["slots"].asJsonArray.map { it.asJsonObject }.forEach { it.addProperty("slotDate", LocalDate.now().plusDays(it.remove("day").asLong).toString()) }
        val ordered = backend.readData("telecheckups/steps/$stepId/consultations")?.asJsonArray.orEmpty().map { it.asJsonObject["slotId"]?.asLong }
        val free = data["slots"].asJsonArray.map { it.asJsonObject }
            .filter { it["id"].asLong !in ordered && DoctorsRoutes.ahead(LocalDate.parse(it.text("slotDate")), LocalTime.parse(it.text("slotTimeFrom"))) }
        data["doctors"].asJsonArray.map { it.asJsonObject }.forEach { doctor -> doctor.add("nextSlot", free.firstOrNull { it["doctorId"].asLong == doctor["id"].asLong }) }
        data["offers"].asJsonArray.map { it.asJsonObject }.forEach { offer ->
            free.firstOrNull { it["doctorId"].asLong == offer["doctorId"].asLong }?.let { offer.addProperty("nearestSlot", "${it.text("slotDate")} ${it.text("slotTimeFrom")}:00") }
        }
        data.add("free", JsonArray().apply { free.forEach(::add) })
        return data
    }

    private fun freeSlots(backend: BackendStandIn, stepId: Long) = consultation(backend, stepId)?.get("free")?.asJsonArray.orEmpty().map { it.asJsonObject }

    private fun JsonArray?.orEmpty(): JsonArray = this ?: JsonArray()

    /** A doctor's offers for the step, the order's confirmation and the order, which makes the step done and is planned. */
    private fun consultationOrder(backend: BackendStandIn, call: BackendStandIn.Call, programme: Long, stepId: Long, rest: String, writable: Boolean): MockResponse? {
        val data = consultation(backend, stepId) ?: return null
        val doctorOffers = Regex("consultation/doctor/(\\d+)").matchEntire(rest)
        if (call.method == "POST" && doctorOffers != null) {
            val doctorId = doctorOffers.groupValues[1].toLong()
            return backend.success(JsonArray().apply { data["offers"].asJsonArray.filter { it.asJsonObject["doctorId"].asLong == doctorId }.forEach(::add) })
        }
        if (call.method != "POST" || (rest != "consultation/order/confirm" && rest != "consultation/order")) return null
        val slot = data["free"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asLong == call.body["slot_id"]?.asLong }
            ?: return backend.refusal(404, 404, "Время приёма не найдено")
        val doctor = data["doctors"].asJsonArray.map { it.asJsonObject }.first { it["id"].asLong == slot["doctorId"].asLong }
        if (rest == "consultation/order/confirm") return backend.success(JsonObject().apply {
            add("to", JsonObject().apply {
                add("doctorTimeSlot", JsonObject().apply { addProperty("slotId", slot["id"].asLong); listOf("slotDate", "slotTimeFrom", "slotTimeTo", "slotLength").forEach { add(it, slot[it]) } })
                add("specialization", doctor["specializationName"])
                add("doctor", doctor["fullName"])
                add("photo", doctor["photo"])
                addProperty("showTimeSlot", true)
                addProperty("userAgreement", true)
            })
        })
        if (!writable) return backend.refusal(400, 400, "Шаг уже пройден или ещё не открыт")
        val orderId = 7100 + stepId
        val ordered = (backend.readData("telecheckups/steps/$stepId/consultations")?.asJsonArray ?: JsonArray())
        ordered.add(JsonObject().apply {
            addProperty("id", orderId); addProperty("orderId", orderId); add("slotId", slot["id"])
            listOf("slotDate", "slotTimeFrom", "slotTimeTo", "slotLength").forEach { add(it, slot[it]) }
            add("slotSpecialization", JsonObject().apply { add("id", doctor["specializationId"]); add("name", doctor["specializationName"]); add("photo", null) })
            add("doctor", JsonObject().apply { add("id", doctor["id"]); add("fullName", doctor["fullName"]); add("photo", doctor["photo"]); add("specializations", JsonArray().apply { add(doctor["specializationName"]) }) })
            addProperty("userIdsAccepted", true); addProperty("roomId", "room-$orderId"); addProperty("chatId", orderId)
            addProperty("status", "new"); addProperty("type", "consultation")
            add("emc", backend.readData("medcard")?.asJsonArray?.first()?.deepCopy())
            addProperty("isAssistant", false); addProperty("doctorFake", false); addProperty("canNotClosed", false)
        })
        backend.store["telecheckups/steps/$stepId/consultations"] = ordered
        // The order is the user's planned consultation as well, whose way of contact the confirmation then sets.
        backend.store["user/orders/scheduled"] = (backend.readData("user/orders/scheduled")?.asJsonArray?.deepCopy() ?: JsonArray()).apply { add(ordered.last().deepCopy()) }
        complete(backend, programme, stepId)
        return backend.success(JsonObject().apply {
            addProperty("orderId", orderId)
            add("doctor", doctor["fullName"])
            add("slot", JsonObject().apply { add("id", slot["id"]); listOf("slotDate", "slotTimeFrom", "slotTimeTo", "slotLength").forEach { add(it, slot[it]) } })
        })
    }

    /** The programme holding [stepId] and the step itself, as stored. */
    private fun find(backend: BackendStandIn, stepId: Long): Pair<Long, JsonObject>? {
        backend.readData("telecheckups")?.asJsonArray?.forEach { programme ->
            val id = programme.asJsonObject["id"].asLong
            steps(backend, id).firstOrNull { it["id"].asLong == stepId }?.let { return id to it }
        }
        return null
    }

    private fun steps(backend: BackendStandIn, programme: Long): List<JsonObject> =
        (backend.readData("telecheckup/$programme/steps")?.asJsonArray ?: JsonArray()).also { backend.store["telecheckup/$programme/steps"] = it }
            .map { it.asJsonObject }

    /** Marks [stepId] done and opens the next step; the programmes list shows the step now current. */
    private fun complete(backend: BackendStandIn, programme: Long, stepId: Long) {
        val steps = steps(backend, programme)
        val index = steps.indexOfFirst { it["id"].asLong == stepId }
        steps[index].addProperty("completeStatus", "complete")
        steps.getOrNull(index + 1)?.takeIf { it.text("completeStatus") == "next" }?.addProperty("completeStatus", "current")
        val current = steps.indexOfFirst { it.text("completeStatus") == "current" }
        val list = backend.readData("telecheckups")!!.asJsonArray.also { backend.store["telecheckups"] = it }
        list.map { it.asJsonObject }.first { it["id"].asLong == programme }.apply {
            if (current >= 0) {
                add("currentStep", steps[current].deepCopy())
                addProperty("currentStepInList", current + 1)
                add("type", steps[current]["type"])
            } else {
                addProperty("completeStatus", "complete")
                addProperty("currentStepInList", steps.size)
            }
        }
    }

    /** The laboratories as a programme's research lists them. */
    private fun laboratories(backend: BackendStandIn): List<JsonObject> =
        backend.readData("analyzes/laboratories/map")!!.asJsonArray.map { it.asJsonObject }.map { lab ->
            JsonObject().apply {
                add("id", lab["id"])
                add("name", lab["name"])
                add("icon", lab["picture"])
                add("address", lab["address"])
                add("metro", lab["metro"])
                add("workingTime", lab["workTime"])
                addProperty("latitude", lab["latitude"].asString.toDouble())
                addProperty("longitude", lab["longitude"].asString.toDouble())
            }
        }

    private fun JsonObject.text(name: String): String? = get(name)?.takeUnless(JsonElement::isJsonNull)?.asString
}
