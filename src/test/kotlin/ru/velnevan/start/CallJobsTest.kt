/*
 * Robolectric tests of a doctor's call for order 7001 that arrives as an incoming_call_2 event on
 * the notify stream and is accepted or rejected by dragging a button on the incoming-call screen.
 * The backend's store keeps the room's members under telemed/room-7001, its registered clients
 * under its clients key and its signals under its signals key. The tests read these keys to see
 * the app join, register and leave. INCOMING_CALL and ACCEPT hold the step strings that the tests
 * share.
 */
package ru.velnevan.start

import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 16: the doctor's call arrives on the notify stream, the patient accepts or rejects it on the
 * incoming call screen, the call screen joins the room and signals on its socket. The WebRTC media
 * (camera permission granted: PeerConnectionClient loads its native library) is not reached here.
 */
@RunWith(RobolectricTestRunner::class)
class CallJobsTest {

    /** Accepted: the call screen joins the room, registers on its socket; ending the call says bye there. */
    @Test
    fun incomingCallAcceptedJoinsAndRegistersOnRoom() = StartedApp.launch().use { app ->
        app.logIn()
        app.step(INCOMING_CALL)
        assertEquals("IncomingCallActivity", app.activity.javaClass.simpleName)
        assertTrue(app.describe().let { "Анна Сергеевна Кравцова" in it && "Видеозвонок" in it })

        // Accepting returns to MainActivity and shows the call fragment tagged CALL_SCREEN.
        app.step(ACCEPT)
        assertEquals("MainActivity", app.activity.javaClass.simpleName)
        assertTrue(app.activity.supportFragmentManager.findFragmentByTag("CALL_SCREEN")?.isVisible == true)
        // Registering on the socket happens after joining, so the test waits for the clients list
        // before comparing.
        app.waitFor { app.backend.readData("telemed/room-7001/clients") != null }
        val members = app.backend.readData("telemed/room-7001")!!.asJsonArray
        assertEquals(1, members.size())
        // One member, and that same list registered as clients: the room holds only this phone.
        assertEquals(members, app.backend.readData("telemed/room-7001/clients"))

        app.step("tap:bEndCall")
        // Ending the call empties the clients; after that the last signal must be bye, the room
        // empty and the call fragment removed.
        app.waitFor { app.backend.readData("telemed/room-7001/clients")?.asJsonArray?.isEmpty == true }
        assertEquals("bye", app.backend.readData("telemed/room-7001/signals")!!.asJsonArray.last().asJsonObject["type"].asString)
        assertEquals(JsonArray(), app.backend.readData("telemed/room-7001"))
        assertEquals(null, app.activity.supportFragmentManager.findFragmentByTag("CALL_SCREEN"))
    }

    /** Rejected: the app joins the room only to post its bye to wssPostUrl/roomId/userId, and the incoming screen closes. */
    @Test
    fun incomingCallRejectedPostsBye() = StartedApp.launch().use { app ->
        app.logIn()
        app.step(INCOMING_CALL)
        // The drag starts at the middle of vRejectCall and moves 200 to the right with no vertical
        // change.
        app.step("drag:vRejectCall@0.5,0.5+200,0") // slid right
        app.waitFor { app.backend.readData("telemed/room-7001")?.asJsonArray?.isEmpty == true }
        assertEquals("MainActivity", app.activity.javaClass.simpleName)
        // The room was joined and left empty, and no client was ever registered.
        assertEquals(null, app.backend.readData("telemed/room-7001/clients"))
    }

    /**
     * The room refuses the registration (the patient is in this call on another phone) with an error
     * message: the call screen closes on the call-failed error screen.
     */
    @Test
    fun signallingErrorShowsCallFailed() = StartedApp.launch().use { app ->
        app.backend.store["telemed/room-7001/clients"] = JsonArray().apply { add("other-phone") }
        // A client other-phone is already registered before login, so this phone's registration is
        // refused.
        app.logIn()
        app.step(INCOMING_CALL)
        app.step(ACCEPT)
        app.waitFor { app.topScreen()?.javaClass?.simpleName == "ErrorScreen" }
        assertTrue(app.describe().let { "Звонок прервался" in it && "Не удалось соединиться с врачом" in it })
        // The call fragment must be gone as well, leaving only the error screen.
        assertEquals(null, app.activity.supportFragmentManager.findFragmentByTag("CALL_SCREEN"))
    }

    /**
     * Shared step strings for the call tests.
     */
    private companion object {
        const val INCOMING_CALL = """event:{"type":"incoming_call_2","orderId":7001}"""
        /**
         * The drag starts at the middle of vAcceptCall and moves 200 to the left.
         */
        const val ACCEPT = "drag:vAcceptCall@0.5,0.5+-200,0" // slid left
    }
}
