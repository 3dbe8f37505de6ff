/*
 * Runs the appeal, expert, second-opinion, symptom-checker and emergency-call journeys end to end
 * after a login. Every test starts with home(), so the steps that follow assume the home tab is on
 * top. Steps are plain strings that tap by view id or visible text, type into a field, pick a file
 * or open a deep link. Each test checks its outcome twice: by the top screen's class name, and by
 * the JSON records the backend kept under a path.
 */
package ru.velnevan.start

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.R

@RunWith(RobolectricTestRunner::class)
class AppealJobsTest {

    /** Logs in, keeps the time zone and opens the home tab with its cards. */
    private fun StartedApp.home() = apply {
        logIn()
        // Taps the dialog's Да button by its text, which answers the time-zone question left open
        // after the login.
        step("tap:Да")
        step("tap:tSignUp")
    }

    /**
     * Gives null when no screen is on top, so an assertion against a name fails instead of
     * throwing.
     */
    private fun StartedApp.topName() = topScreen()?.javaClass?.simpleName

    /**
     * Returns the records the backend stored under the path as JSON objects. A path with nothing
     * stored gives an empty list, so a later single() fails as an assertion rather than as a null
     * dereference.
     */
    private fun StartedApp.stored(path: String) = backend.store[path]?.asJsonArray?.map { it.asJsonObject }.orEmpty()

    /** Job 12: the assistant picks a doctor in a clinic without doctors; the request is confirmed and kept. */
    @Test
    fun appealConfirmedReachesAssistant() = StartedApp.launch().use { app ->
        app.home()
        // The steps run in order, each on the screen the previous one left. The slot tap supplies
        // the timeFrom and timeTo checked below.
        listOf("tap:Подобрать клинику", "tap:Анна Иванова", "tap:Списком", "tap:Клиника на Лесной", "tap:11:00 - 14:00", "type:etDoctorName=Петров", "tap:bApprove")
            .forEach(app::step)
        assertEquals("ConfirmCreateAppealPopup", app.topName())
        val preview = app.describe()
        // The preview text is passed as the assertion message, so a failing contains() shows what
        // the popup actually held.
        listOf("Невролог Петров", "Клиника на Лесной", "Иванова Анна").forEach { assertTrue(preview, preview.contains(it)) }

        app.step("tap:bCreateOrderYes")
        assertEquals("MainScreen", app.topName())
        // single() demands exactly one request, so both no request and a duplicate fail.
        val request = app.stored("assistant/requests").single()
        assertEquals("41", request["clinicId"].asString)
        assertEquals(14L, request["specializationId"].asLong)
        assertEquals("Петров", request["doctor"].asString)
        // Both ends of the tapped slot, 11:00 - 14:00, are compared as one pair.
        assertEquals("11:00" to "14:00", request["timeFrom"].asString to request["timeTo"].asString)
    }

    /** Job 12: without a time slot the appeal can't be approved, and nothing reaches the assistant. */
    @Test
    fun appealWithoutSlotIsNotSent() = StartedApp.launch().use { app ->
        app.home()
        // This is the path above without the slot tap, so the missing slot is the only thing that
        // can keep the approve button disabled.
        listOf("tap:Подобрать клинику", "tap:Анна Иванова", "tap:Списком", "tap:Клиника на Лесной", "type:etDoctorName=Петров").forEach(app::step)
        assertEquals("CreateAppealScreen", app.topName())
        assertFalse(app.activity.findViewById<View>(R.id.bApprove).isEnabled)
        // A null entry, rather than an empty list, shows the request path was never written at
        // all.
        assertNull(app.backend.store["assistant/requests"])
    }

    /** Job 12: an expert's card from the doctors list; the request reaches the stand-in and the chat opens. */
    @Test
    fun expertRequestIsKept() = StartedApp.launch().use { app ->
        app.home()
        listOf("tap:Мнение эксперта", "tap:Анна Иванова", "tap:bMore").forEach(app::step)
        assertEquals("DoctorExpertScreen", app.topName())
        val card = app.describe()
        listOf("Орлова Е.П.", "5 000 ₽").forEach { assertTrue(card, card.contains(it)) }

        app.step("tap:bSubmit")
        assertEquals("MainScreen", app.topName())
        // Exactly one expert request was stored, and it names the expert whose card was opened.
        assertEquals(901L, app.stored("expert-requests").single()["expertId"].asLong)
    }

    /** Job 12: a second opinion with a file from the phone's picker, uploaded and attached to the request. */
    @Test
    fun secondOpinionWithFile() = StartedApp.launch().use { app ->
        app.home()
        // pick: hands the picker a file from the test resources, and bConfirm then attaches it to
        // the form.
        listOf("tap:Второе мнение", "tap:Анна Иванова", "type:etProblem=Прошу проверить заключение МРТ", "tap:bAttachFile", "tap:Выбрать файл",
            "pick:src/test/resources/phone/photo.png", "tap:bConfirm").forEach(app::step)
        assertTrue(app.describe().contains("photo.png"))

        app.step("tap:bSend")
        assertEquals("MainScreen", app.topName())
        // Takes the newest stored file, whose id must be the only one in the request's
        // attachments.
        val file = app.stored("user/files").last()
        val request = app.stored("user/second-opinion").single()
        assertEquals("Прошу проверить заключение МРТ", request["description"].asString)
        // The request must list the uploaded file's id as a one-element list.
        assertEquals(listOf(file["id"].asLong), request["files"].asJsonArray.map { it.asLong })
        assertEquals(1L, request["emcId"].asLong)
    }

    /** Job 21: two answer paths lead to different recommendations: a product bought, or a contact sent to the insurer. */
    @Test
    fun symptomCheckerAnswersLeadToRecommendations() = StartedApp.launch().use { app ->
        app.home()
        // This first answer path ends on Меньше недели, and the next assertion expects it to
        // recommend the online consultation.
        listOf("tap:Проверить симптомы", "tap:Кашель", "tap:bNext", "tap:Нет", "tap:Меньше недели").forEach(app::step)
        val product = app.describe()
        assertTrue(product, product.contains("Онлайн-консультация терапевта") && product.contains("Как давно вас это беспокоит? — Меньше недели"))
        app.step("tap:bResearch")
        assertEquals(listOf(2L), app.stored("products").map { it["id"].asLong })
        // Reads the stored record at products/2/1; !! throws if it is missing, and its emcIdList
        // must hold only the id 1.
        assertEquals(1L, app.backend.readData("products/2/1")!!.asJsonObject["emcIdList"].asJsonArray.single().asLong)

        // Goes back to the home tab and gives the same answers, except Больше недели at the end,
        // which must lead to the clinic visit instead.
        listOf("tap:tSignUp", "tap:Проверить симптомы", "tap:Кашель", "tap:bNext", "tap:Нет", "tap:Больше недели").forEach(app::step)
        val clinic = app.describe()
        assertTrue(clinic, clinic.contains("Очный приём в клинике") && !clinic.contains("Онлайн-консультация терапевта"))
        app.step("tap:bContact")
        assertEquals("AmbulanceSuccessPopup", app.topName())
        // The contact sent to the insurer carries the phone as bare digits, with no plus sign or
        // mask.
        assertEquals("79001234567", app.stored("symptom-checker/insurance-contacts").single()["phone"].asString)
    }

    /** Job 21: the sos link opens the ambulance popup, which dials 112. */
    @Test
    fun sosLinkDials112() = StartedApp.launch().use { app ->
        app.home()
        // link: opens a deep link URI in the app, here the sos one.
        app.step("link:near://sos")
        assertEquals("AmbulanceCallPopup", app.topName())
        app.step("tap:bAmbulanceCall")
        // started holds the intents the app launched; the last one is the dial request from the
        // button.
        val dial = app.started.last()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:112", dial.data.toString())
    }

    /** Job 21: the popup link opens its call card from the stand-in, whose button dials the card's phone. */
    @Test
    fun callCardPopupFromLink() = StartedApp.launch().use { app ->
        app.home()
        // The callCardId query value picks which call card the popup loads.
        app.step("link:near://popup?callCardId=1")
        assertEquals("CallPopup", app.topName())
        val card = app.describe()
        listOf("Экстренная помощь", "Позвонить дежурному врачу").forEach { assertTrue(card, card.contains(it)) }
        app.step("tap:bAmbulanceCall")
        // The dial URI keeps the card's phone exactly as written, spaces and dash included.
        assertEquals("tel:+7 495 000-01-03", app.started.last().data.toString())
    }
}
