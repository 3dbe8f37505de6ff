/*
 * Robolectric tests of the assistant and doctor chats and the consultation documents. They cover
 * texts and a photo sent over the chat socket, the assistant's rating, an agreement PDF saved and
 * signed, a results PDF saved and opened, and a text that fails in an archived chat. Each test
 * logs in through StartedApp, moves by step commands, and checks both describe's screen text and
 * the backend's store, where a chat's messages sit in messageList under chat/<id>. Saved files are
 * compared byte for byte with the files the backend serves. openDoctorChat is the shared setup; it
 * logs in and ends on the chat of the planned consultation with Петров.
 */
package ru.velnevan.start

import android.content.Intent
import android.os.Environment
import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConsultJobsTest {

    /** Job 18: the chat tab opens the assistant's chat; a sent text goes over its socket and is stored. */
    @Test
    fun assistantChatTabSendsMessageOverSocket() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tChat")
        app.printScreen("chat")
        assertTrue(app.describe().contains("Здравствуйте! Чем могу помочь?"))
        app.step("type:etInput=Нужна справка")
        app.step("tap:ivSend")
        app.printScreen("sent")
        // The last entry in chat 501's messageList must be the text just sent.
        val stored = app.backend.readData("chat/501")!!.asJsonObject["messageList"].asJsonArray.last().asJsonObject
        assertEquals("Нужна справка", stored["message"].asString)
        assertTrue(app.describe().contains("Нужна справка"))
    }

    /** Job 17: the chat's review button opens the assistant's rating popup; the stars are sent. */
    @Test
    fun assistantReviewSendsRating() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tChat")
        app.step("tap:bReview")
        assertEquals("ReviewAssistantPopup", app.activity.supportFragmentManager.fragments.last().javaClass.simpleName)
        // A drag with no offset is a touch at 0.7 of the bar's width; with five stars that falls
        // in the fourth, which spans 0.6 to 0.8.
        app.step("drag:rbDoctor@0.7,0.5+0,0") // the 4th of five stars
        app.step("tap:bEstimate")
        val review = app.backend.readData("user/assistant/601/review")!!.asJsonObject
        assertEquals("assistant-77", review["doctorId"].asString)
        // The rating names the assistant's id and carries the star count as an integer.
        assertEquals(4, review["estimation"].asInt)
    }

    /**
     * Job 14: today's consultation opens its agreement first (My notes → the consultation → chat);
     * the agreement's PDF is saved to Downloads, and accepting it signs it and opens the chat.
     */
    @Test
    fun agreementSavedAndSignedBeforeTheChat() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tMyNotes")
        app.step("tap:Орлова Мария Андреевна")
        // The chat of today's consultation opens on its agreement first, because the agreement is
        // not signed yet.
        app.step("tap:bOpenChat")
        assertEquals("ConsultationDocumentScreen", app.topScreen()?.javaClass?.simpleName)
        assertTrue(app.describe().contains("даю согласие на проведение консультации врача"))

        app.step("tap:bDownload")
        // The PDF goes into a folder named after the app inside public Downloads, with the
        // agreement's title as its file name.
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.activity.getString(R.string.app_name))
        val saved = File(folder, "Согласие на медицинское вмешательство при телемедицинской консультации.pdf")
        assertArrayEquals(File("stubs/server/data/document-agreements/telemed-consent.pdf").readBytes(), saved.readBytes())
        assertTrue(app.describe().contains("Документ сохранен"))

        app.step("tap:bAccept")
        val signed = app.backend.readData("document-agreements/signed")!!.asJsonArray.single().asJsonObject
        assertEquals("telemed-consent", signed["id"].asString)
        assertEquals(503, signed["orderId"].asInt)
        // Accepting signs telemed-consent for order 503, marks the order as accepted by the user,
        // and moves on to the chat.
        assertTrue(app.backend.readData("user/order/503")!!.asJsonObject["userIdsAccepted"].asBoolean)
        assertEquals("ChatScreen", app.topScreen()?.javaClass?.simpleName)
        assertTrue(app.describe().contains("Консультация начнётся в назначенное время."))
    }

    /** Job 14: a filled consultation's results (My notes → done) and its PDF, saved and handed to a viewer. */
    @Test
    fun consultationResultsPdfSaved() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tMyNotes")
        app.step("tap:Завершённые")
        app.step("tap:Соколов Дмитрий Олегович")
        assertEquals("ConsultationResultsScreen", app.topScreen()?.javaClass?.simpleName)
        assertTrue(app.describe().contains("Острая респираторная вирусная инфекция"))

        app.step("tap:bDownload")
        // The results are written to the cache directory under a name holding order 504, then
        // opened through the app's FileProvider authority so that a viewer can read them.
        val saved = File(app.activity.cacheDir, "Заключение консультации 504.pdf")
        assertArrayEquals(File("stubs/server/data/user/orders/504/result.pdf").readBytes(), saved.readBytes())
        val view = app.started.last()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("ru.velnevan.app.docnear.fileprovider", view.data?.authority)
    }

    /**
     * Job 15: in the chat of a planned consultation a sent text goes out on the socket, comes back
     * received and is read; the doctor's answer shows.
     */
    @Test
    fun doctorChatTextSentAndAnswered() = StartedApp.launch().use { app ->
        openDoctorChat(app)
        app.step("type:etInput=Болит горло, температура 38")
        app.step("tap:ivSend")
        // The doctor's answer quotes the text back, so waiting for it proves the round trip over
        // the socket.
        app.waitFor { "Получил ваше сообщение: «Болит горло, температура 38»" in app.describe() }
        assertTrue(app.describe(), app.describe().contains("Получил ваше сообщение: «Болит горло, температура 38»"))
        val messages = app.backend.readData("chat/601")!!.asJsonObject["messageList"].asJsonArray.map { it.asJsonObject }
        // message may be JSON null on entries without text, so those are skipped first; single
        // requires the text to be stored exactly once.
        val sent = messages.single { it["message"]?.takeUnless { m -> m.isJsonNull }?.asString == "Болит горло, температура 38" }
        assertEquals("client", sent["userType"].asString)
        assertEquals("read", sent["status"].asString)
        assertEquals("telemedDoctor", messages.last()["userType"].asString)
        // The sent message ends with status read, and the screen shows the received marker by its
        // view id.
        assertTrue(app.describe().contains("ivStatusReceived"))
    }

    /**
     * Job 15: a photo from the gallery is sent to the chat and shows; it opens full screen, and the
     * doctor's PDF is downloaded and opened.
     */
    @Test
    fun doctorChatPhotoAttachedAndFilesOpen() = StartedApp.launch().use { app ->
        openDoctorChat(app)
        app.step("tap:ivAttach")
        app.step("tap:Выбрать из галереи")
        // pick: supplies this file as the gallery's choice.
        app.step("pick:src/test/resources/phone/photo.png")
        val sent = app.backend.readData("chat/601")!!.asJsonObject["messageList"].asJsonArray.last().asJsonObject
        assertEquals("photo.png", sent["file"].asJsonObject["name"].asString)
        // The file is stored in Base64 under the last segment of its path, and it is decoded to
        // compare with the picked bytes.
        val stored = app.backend.store["chat/files/" + sent["file"].asJsonObject["path"].asString.substringAfterLast('/')]!!.asString
        assertArrayEquals(File("src/test/resources/phone/photo.png").readBytes(), java.util.Base64.getDecoder().decode(stored))
        assertTrue(app.describe().contains("OutgoingImageWidget"))

        // the photo's own view: the shop tab below has views of that id too
        app.topScreen()!!.requireView().findViewById<View>(R.id.ivImage).performClick()
        // findViewById searches only the top screen's view tree, and settle lets the full-screen
        // view open before the check.
        app.settle()
        assertEquals("WatchImageScreen", app.topScreen()?.javaClass?.simpleName)
        app.step("back")
        app.step("tap:Направление.pdf")
        // The first tap fetches the doctor's file and the second opens it, which the view intent
        // below shows.
        app.step("tap:Направление.pdf")
        val view = app.started.last()
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The URI must end with an underscore and the percent-encoded file name.
        assertTrue(view.data.toString(), view.data.toString().endsWith("_%D0%9D%D0%B0%D0%BF%D1%80%D0%B0%D0%B2%D0%BB%D0%B5%D0%BD%D0%B8%D0%B5.pdf"))
    }

    /** Job 15: the stand-in refuses the socket of an archived chat: a text can't go out and shows as failed. */
    @Test
    fun doctorChatTextFailsWhenTheSocketIsRefused() = StartedApp.launch().use { app ->
        val chat = app.backend.readData("chat/601")!!.asJsonObject.deepCopy().apply { addProperty("status", "archive") }
        // A deep copy with status archive replaces chat 601, so the object read from the store is
        // left untouched and this chat's socket is refused.
        app.backend.store["chat/601"] = chat
        openDoctorChat(app)
        app.step("type:etInput=Вы здесь?")
        app.step("tap:ivSend")
        assertTrue(app.describe(), app.describe().contains("ivStatusError"))
        // The failed text shows with the error marker and never reaches the stored chat.
        assertFalse(app.backend.readData("chat/601").toString().contains("Вы здесь?"))
    }

    /** My notes → the planned consultation with Петров → its chat. */
    private fun openDoctorChat(app: StartedApp) {
        app.logIn()
        // Answers the time zone question that follows the login in this flow.
        app.step("tap:Да") // the time zone's question after the login
        app.step("tap:tMyNotes")
        app.step("tap:Петров Иван Ильич")
        app.step("tap:bOpenChat")
        // Every test that uses this setup starts from the chat screen this checks.
        assertEquals("ChatScreen", app.topScreen()?.javaClass?.simpleName)
    }
}
