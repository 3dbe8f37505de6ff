/*
 * Tests the My notes tab and ratings: a finished visit repeated into the basket, the calendar and
 * its list of events, and a rated consultation followed by the app's own rating. Each test logs
 * in, answers the time-zone question with Да, and walks through the screens by taps. Results come
 * from the top screen's class, its described text, and the backend's stored basket and review.
 */
package ru.velnevan.start

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotesJobsTest {

    /**
     * This is the last fragment in the activity's fragment manager, used where the shown popup is
     * checked by its class.
     */
    private fun StartedApp.top() = activity.supportFragmentManager.fragments.last()

    /**
     * Job 13: a done visit opens its details; "book again" takes the same doctor's free time into the
     * basket, for the child's card that the paediatrician asks for, and goes on to the payment.
     */
    @Test
    fun doneVisitIsRepeated() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:Да")
        app.step("tap:tMyNotes")
        app.step("tap:Завершённые")
        app.step("tap:Смирнова Ольга Викторовна")
        assertEquals("ConsultationDetailsScreen", app.topScreen()?.javaClass?.simpleName)
        app.step("tap:bCreateOrder")
        assertEquals("SelectAppointmentTimeScreen", app.topScreen()?.javaClass?.simpleName)
        app.tapTomorrow()
        app.step("tap:14:00")
        app.step("tap:bSelectTime")
        app.step("tap:Миша Иванов")
        assertEquals("SelectBankCardScreen", app.topScreen()?.javaClass?.simpleName)
        // single makes sure the basket holds exactly one item, the repeated visit.
        val item = app.backend.readData("basket")!!.asJsonArray.single().asJsonObject
        assertEquals(22, item["doctorId"].asInt)
        assertEquals(12, item["specialization"].asJsonObject["id"].asInt)
        // The basket item carries the card chosen in the last tap, not the user's own card.
        assertEquals(2, item["medcardId"].asInt)
    }

    /** Job 13: My notes' calendar opens on today, with today's planned visit; its events list every planned visit. */
    @Test
    fun calendarAndEventsShowPlannedVisits() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:Да")
        app.step("tap:tMyNotes")
        app.step("tap:bCalendar")
        assertEquals("CalendarScreen", app.topScreen()?.javaClass?.simpleName)
        assertTrue(app.describe(), "Невролог, Орлова Мария Андреевна" in app.describe())
        app.step("tap:bList")
        val events = app.describe()
        assertTrue(events, "Терапевт, Петров Иван Ильич" in events && "Невролог, Орлова Мария Андреевна" in events)
    }

    /**
     * Job 17: the home's review card opens the rating of a finished consultation; the stars and the
     * comment are sent, and the rating of the app follows.
     */
    @Test
    fun consultationIsRatedWithComment() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:Да")
        app.step("tap:tSignUp")
        app.step("tap:tvFullName")
        assertEquals("EvaluationPopup", app.top().javaClass.simpleName)
        app.step("drag:rbConnection@0.7,0.5+0,0") // the 4th of five stars
        // A tap at 0.9 of the width gives five stars, since it falls in the last of five equal
        // stars, while 0.7 falls in the fourth.
        app.step("drag:rbDoctor@0.9,0.5+0,0")
        app.step("tap:bAnswer")
        app.step("retype:etAnswer=Всё понятно, спасибо") // the field starts with the button's label
        app.step("tap:bSend")
        app.step("tap:bEstimate")
        val review = app.backend.readData("user/orders/502/review")!!.asJsonObject
        // estimation holds the doctor's stars and connectionReview the connection's, which match
        // the two drags above.
        assertEquals(5, review["estimation"].asInt)
        assertEquals(4, review["connectionReview"].asInt)
        assertEquals("Всё понятно, спасибо", review["review"].asString)
        // The consultation's review must not be stored as an app review, so user/reviews stays
        // empty.
        assertTrue(app.backend.readData("user/reviews")!!.asJsonArray.isEmpty)

        // Five stars for the app go to Play's in-app review, which has no Play Store here and
        // fails; the app then thanks the user itself.
        assertEquals("AppEvaluationPopup", app.top().javaClass.simpleName)
        app.step("drag:rbApp@0.9,0.5+0,0")
        app.step("tap:bEstimate")
        // The thanks text proves the app's own fallback ran after five stars.
        assertTrue(app.describe(), app.describe().contains("Спасибо за оценку!"))
    }
}
