package ru.velnevan.start

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BookingJobsTest {

    /** Job 13: my appointments show the planned and the done visits; a planned one is cancelled with a reason. */
    @Test
    fun myAppointmentsCancelPlannedVisitWithReason() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tMyNotes")
        val notes = app.describe()
        assertTrue(notes, "Петров Иван Ильич" in notes && "Смирнова Ольга Викторовна" in notes)

        app.step("tap:Петров Иван Ильич")
        assertEquals("ConsultationDetailsScreen", app.topScreen()?.javaClass?.simpleName)
        app.step("tap:bCancelConsultation")
        app.step("tap:consultation.cancel.yes")
        assertEquals("CancellationReasonsPopup", app.topScreen()?.javaClass?.simpleName)
        app.step("tap:Изменились планы")
        app.step("tap:bAccept")

        assertEquals("Изменились планы", app.backend.store["orders/501/cancel-reason"]?.asJsonObject?.get("cancel_reason")?.asString)
        assertTrue(app.backend.store.containsKey("orders/cancel/501"))
        app.step("tap:tMyNotes")
        assertFalse(app.describe(), "Петров Иван Ильич" in app.describe())
    }

    @Test
    fun explore() = StartedApp.launch().use { app ->
        app.logIn()
        app.printScreen("login")
        System.getProperty("steps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty)
            .forEach { step -> app.step(step); app.printScreen(step) }
    }
}
