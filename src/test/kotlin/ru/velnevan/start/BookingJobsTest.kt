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

    /** Job 23: the profile's bank cards: the list, binding through the bank's page (the app's side), deleting a card. */
    @Test
    fun bankCardsListBindAndDelete() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tProfile")
        app.step("tap:vgBankCards")
        assertTrue(app.describe().let { "**** 4242" in it && "**** 5555" in it })

        // The bank's page, once the card is entered, sends the browser back to the app's return path,
        // where the app checks the new card and closes the page.
        app.step("tap:bAddBankCard")
        assertTrue(app.backend.store.containsKey("bank/cards/check-add"))
        assertEquals("BankCardsScreen", app.topScreen()?.javaClass?.simpleName)

        app.step("tap:**** 5555")
        app.step("tap:delete.card.title")
        assertFalse("**** 5555" in app.describe())
        assertEquals(listOf(71L), app.backend.readData("bank/cards")!!.asJsonArray.map { it.asJsonObject["id"].asLong })
    }

    /** Job 8: the profile's medical cards list the user's own card and a relative's, with the relationship. */
    @Test
    fun medcardsListOwnAndRelatives() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tProfile")
        app.step("tap:vgMedcars")
        assertEquals("MedcardsScreen", app.topScreen()?.javaClass?.simpleName)
        val screen = app.describe()
        assertTrue(screen, listOf("Анна Иванова", "Я", "Миша Иванов", "Сын").all { it in screen })
    }
}
