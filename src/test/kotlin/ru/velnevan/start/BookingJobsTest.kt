package ru.velnevan.start

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.R

@RunWith(RobolectricTestRunner::class)
class BookingJobsTest {

    private fun StartedApp.screen() = topScreen()?.javaClass?.simpleName

    private fun StartedApp.text(id: Int) = topScreen()!!.requireView().findViewById<TextView>(id).text.toString()

    private fun StartedApp.openDutyDoctor() = step("link:near://duty?specialisationId=11&ageGroup=2")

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
        // the dialog's own button, as wide as its whole text
        val dialog = app.activity.supportFragmentManager.fragments.last().requireView()
        val yes = ArrayList<android.view.View>().also { dialog.findViewsWithText(it, "Да, отменить", android.view.View.FIND_VIEWS_WITH_TEXT) }.single() as TextView
        assertTrue(yes.width >= yes.paint.measureText(yes.text.toString()) + yes.totalPaddingLeft + yes.totalPaddingRight)
        app.step("tap:Да, отменить")
        assertEquals("CancellationReasonsPopup", app.topScreen()?.javaClass?.simpleName)
        app.step("tap:Изменились планы")
        app.step("tap:bAccept")

        assertEquals("Изменились планы", app.backend.store["orders/501/cancel-reason"]?.asJsonObject?.get("cancel_reason")?.asString)
        assertTrue(app.backend.store.containsKey("orders/cancel/501"))
        app.step("tap:tMyNotes")
        assertFalse(app.describe(), "Петров Иван Ильич" in app.describe())
    }

    /** Job 23: the profile's bank cards: the list, binding a card through the bank's page, deleting a card. */
    @Test
    fun bankCardsListBindAndDelete() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tProfile")
        app.step("tap:vgBankCards")
        assertTrue(app.describe().let { "**** 4242" in it && "**** 5555" in it })

        // The bank's page refuses a number too short; a card's number sends the browser back to the app's
        // return path, where the app checks the new card and closes the page.
        app.step("tap:bAddBankCard")
        app.step("form:number=220070123456")
        assertEquals("BindBankCardScreen", app.topScreen()?.javaClass?.simpleName)
        app.step("form:number=2200701234567896")
        assertEquals("BankCardsScreen", app.topScreen()?.javaClass?.simpleName)
        assertTrue(app.describe(), app.describe().let { "mir" in it && "**** 7896" in it })

        app.step("tap:**** 5555")
        app.step("tap:Удалить карту")
        assertFalse("**** 5555" in app.describe())
        assertEquals(listOf(71L, 73L), app.backend.readData("bank/cards")!!.asJsonArray.map { it.asJsonObject["id"].asLong })

        // A bind request that fails (the backend down) closes the bank's page, back to the list.
        app.backend.store["down"] = JsonPrimitive(Long.MAX_VALUE)
        app.step("tap:bAddBankCard")
        app.backend.store["down"] = JsonPrimitive(0)
        assertEquals("BankCardsScreen", app.topScreen()?.javaClass?.simpleName)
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

    /**
     * Job 10: a specialty's doctor, a slot, a promo code and a saved card: the order is paid at the
     * lowered price, the visit goes to the device calendar and shows in My notes.
     */
    @Test
    fun bookSlotWithPromoCodeAndSavedCard() = StartedApp.launch().use { app ->
        app.loggedIn()
        app.openSpecialization(receptionType = "Онлайн-консультация")
        app.topScreen()!!.requireView().findViewById<EditText>(ru.velnevan.R.id.etSearchInput).setText("Кузнецова")
        app.settle()
        app.step("tap:bSelectSlot")
        app.tapTomorrow()
        app.step("tap:09:00")
        app.step("tap:bSelectTime")
        assertEquals("SelectBankCardScreen", app.screen())
        assertEquals("990 ₽", app.text(R.id.tvPrice))

        app.step("tap:bEnterPromoCode")
        app.step("type:etText=ZDOROVIE20")
        app.step("tap:bAccept")
        app.waitFor { app.text(R.id.tvOldPrice).isNotEmpty() } // the coupon's answer, then the basket's price
        assertEquals("792 ₽" to "990 ₽", app.text(R.id.tvPrice) to app.text(R.id.tvOldPrice))
        app.step("tap:**** 5555")
        app.step("tap:bNext")
        app.step("tap:Видеозвонок")
        app.step("tap:bCreateOrderYes")
        val paid = app.backend.readData("orders/801/paid")!!.asJsonObject
        assertEquals(listOf("792", "72", "ZDOROVIE20"), listOf("amount", "card", "coupon").map { paid[it].asString })
        assertEquals("video", app.backend.readData("orders/801/communication")!!.asString)

        // The user agrees to the calendar entry: the app's calendar goes into the content resolver, the event to the calendar app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        app.step("tap:bCalendarYes")
        val inserted = shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements.single()
        assertEquals(CalendarContract.Calendars.CONTENT_URI.path, inserted.uri.path)
        val event = app.started.last()
        assertEquals(Intent.ACTION_INSERT to CalendarContract.Events.CONTENT_URI, event.action to event.data)
        assertEquals("Терапевт Кузнецова Мария Андреевна", event.getStringExtra(CalendarContract.Events.DESCRIPTION))

        assertEquals("MainScreen", app.screen())
        assertTrue(app.describe(), "Кузнецова Мария Андреевна" in app.describe())
    }

    /** Job 10: a visit at a clinic: the doctor's slot there and the saved card; the order is confirmed and paid. */
    @Test
    fun clinicVisitIsConfirmedAndPaid() = StartedApp.launch().use { app ->
        app.loggedIn()
        app.openSpecialization(receptionType = "Приём в клинике")
        listOf("tap:Списком", "tap:Клиника на Тверской", "tap:bSelectSlot").forEach(app::step)
        app.tapTomorrow()
        listOf("tap:10:00", "tap:bSelectTime").forEach(app::step)
        assertEquals("SelectBankCardScreen", app.screen())
        app.step("tap:bNext")
        assertEquals("ConfirmCreateOrderPopup", app.screen())
        app.step("tap:bCreateOrderYes")
        assertEquals("1500", app.backend.readData("orders/801/paid")!!.asJsonObject["amount"].asString)
        assertTrue(app.describe(), "Клиника на Тверской, Москва, ул. Тверская, 12" in app.describe())
    }

    /** Job 11: the duty link: a medical card, the saved card, paid; the success popup, and the order in the scheduled list. */
    @Test
    fun dutyDoctorIsPaid() = StartedApp.launch().use { app ->
        app.loggedIn()
        app.openDutyDoctor()
        app.step("tap:Анна Иванова")
        assertEquals("SelectBankCardScreen", app.screen())
        assertEquals("990 ₽", app.text(R.id.tvPrice))
        app.step("tap:bNext")
        app.step("tap:bCreateOrderYes")
        assertEquals("OrderSuccessPopup", app.screen())

        val order = app.backend.readData("user/orders/scheduled")!!.asJsonArray.map { it.asJsonObject }.single { it["doctorFake"].asBoolean }
        assertEquals("Дежурный терапевт", order["slotSpecialization"].asJsonObject["name"].asString)
        assertEquals("990", app.backend.readData("orders/${order["id"]}/paid")!!.asJsonObject["amount"].asString)
    }

    /** Job 10: a promo code the backend doesn't know is refused with its message; it can't be applied and the price stays. */
    @Test
    fun unknownPromoCodeIsRefused() = StartedApp.launch().use { app ->
        app.loggedIn()
        app.openDutyDoctor()
        app.step("tap:Анна Иванова")
        app.step("tap:bEnterPromoCode")
        app.step("type:etText=SKIDKA100")
        assertEquals("Промокод не найден", app.text(R.id.tvError))
        assertFalse(app.topScreen()!!.requireView().findViewById<TextView>(R.id.bAccept).isEnabled)

        app.step("back")
        assertEquals("990 ₽", app.text(R.id.tvPrice))
        assertEquals(null, app.backend.store["basket/coupon"])
    }
}
