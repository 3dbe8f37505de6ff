package ru.velnevan.start

import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.R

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
        rate(app, R.id.rbDoctor, 4)
        app.step("tap:bEstimate")
        val review = app.backend.readData("user/assistant/601/review")!!.asJsonObject
        assertEquals("assistant-77", review["doctorId"].asString)
        assertEquals(4, review["estimation"].asInt)
    }

    /** Touches the [stars]-th star of the rating bar [id], as a finger does. */
    private fun rate(app: StartedApp, id: Int, stars: Int) {
        val bar = app.activity.supportFragmentManager.fragments.last().requireView().findViewById<View>(id)
        val x = bar.width * (stars - 0.5f) / 5
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, bar.height / 2f, 0))
        }
        app.settle()
    }
}
