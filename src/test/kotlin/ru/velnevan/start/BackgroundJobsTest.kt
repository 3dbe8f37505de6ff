/*
 * Robolectric tests that drive a launched app through StartedApp and check what background input
 * does to it. The inputs are push payloads and notify-stream events fed through step, a new token
 * handed to the messaging service, an update-check answer, a backend outage, an uncaught exception
 * and a refused permission. Each test opens its own StartedApp inside use, so it is closed even
 * when an assertion fails, and most tests log in before feeding input. The backend's store is
 * written before launch or login to set up answers and read afterwards to see what the app sent.
 * The started list records the intents the app fired, and its last entry is checked after taps
 * that leave the app.
 */
package ru.velnevan.start

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.R
import ru.velnevan.app.android.services.AppFirebaseMessagingService

/** Job 27: pushes, the notify stream, the workers, the update check, the error and crash screens. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {

    /**
     * Each push type the messaging service handles, and a notification-only message; the notify
     * stream's events, each read after the stream reconnects; the appointments poll.
     */
    @Test
    fun pushesAndStreamEventsHandled() = StartedApp.launch().use { app ->
        app.logIn()
        // A push is given after "push:" as key=value pairs joined by &; order_started with an
        // order id must put the consultation-started popup last among the fragments.
        app.step("push:type=order_started&orderId=7001")
        assertEquals("ConsultationStartedPopup", app.activity.supportFragmentManager.fragments.last().javaClass.simpleName)
        assertTrue(app.describe(), "Терапевт" in app.describe())
        // Closes the popup so the next checks see the main screen again.
        app.step("back")

        app.step("push:type=order_assistant")
        // The assistant push opens nothing; it only shows the notification mark inside the chat
        // tab, whose id comes from the views module.
        assertTrue(app.activity.findViewById<android.view.View>(R.id.tChat).findViewById<android.view.View>(ru.velnevan.views.R.id.vNotification).isShown)

        // gcm.n.title and gcm.n.body are the keys Firebase uses for a notification message, so
        // this push has no type and must end up as a system notification, read back through the
        // shadow NotificationManager.
        app.step("push:gcm.n.title=Напоминание&gcm.n.body=Приём через 15 минут")
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertTrue(notifications.any { shadowOf(it).contentTitle == "Напоминание" && shadowOf(it).contentText == "Приём через 15 минут" })

        // An event: step delivers a JSON object on the notify stream; incoming_call_2 replaces
        // MainActivity with the incoming-call activity.
        app.step("""event:{"type":"incoming_call_2","orderId":7001}""")
        assertEquals("IncomingCallActivity", app.activity.javaClass.simpleName)
        app.step("push:type=cancel_incoming_call&orderId=7001")
        assertEquals("MainActivity", app.activity.javaClass.simpleName)

        // The same call again, this time cancelled by a stream event instead of a push, must also
        // bring back MainActivity.
        app.step("""event:{"type":"incoming_call_2","orderId":7001}""")
        app.step("""event:{"type":"cancel_incoming_call","orderId":7001}""")
        assertEquals("MainActivity", app.activity.javaClass.simpleName)

        // AppointmentWorker, chained after NotifyWorker at login, polls user/orders 10 s later and marks the My notes tab.
        val myNotesMark = { app.activity.findViewById<android.view.View>(R.id.tMyNotes).findViewById<android.view.View>(ru.velnevan.views.R.id.vNotification) }
        // waitFor is given 15_000, more than the 10 s poll delay, and the assertion after it fails
        // plainly if the mark never showed.
        app.waitFor(15_000) { myNotesMark().isShown }
        assertTrue(myNotesMark().isShown)
    }

    /** A new FCM token: FirebaseWorker uploads it as the push and the VoIP token of the signed-in user. */
    @Test
    fun newTokenUploaded() = StartedApp.launch().use { app ->
        app.logIn()
        // The service is built, created, given the token and destroyed at once, so the upload must
        // come from work that outlives it, which is why the store is polled below.
        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().apply { get().onNewToken("fcm-token-1") }.destroy()
        // Both keys end in the signed-in user's phone number; waitFor polls until each endpoint
        // has been written.
        app.waitFor { listOf("firebase/token", "firebase/set-token-voip").all { app.backend.store.containsKey("$it/79001234567") } }
        assertEquals("fcm-token-1", app.backend.readData("firebase/token/79001234567")!!.asJsonObject["token"].asString)
        assertEquals("fcm-token-1", app.backend.readData("firebase/set-token-voip/79001234567")!!.asJsonObject["token"].asString)
    }

    /** The stand-in's update setting asks for a forced update: the dialog has no skip, and its button opens the store. */
    @Test
    fun forceUpdateDialog() = StartedApp.launch().use { app ->
        app.backend.store["update-check"] = JsonParser.parseString("""{"needUpdate": true, "forceUpdate": true}""")
        // The update answer is in the store before logIn, so the check the app runs at that point
        // finds needUpdate and forceUpdate both true.
        app.logIn()
        val screen = app.describe()
        assertTrue(screen, "Доступно обновление" in screen && "Обновить" in screen)
        assertFalse(screen, "Пропустить" in screen)
        app.step("tap:Обновить")
        // The update button must fire a market: intent for the app's own package, the newest entry
        // in started.
        assertEquals("market://details?id=ru.velnevan.app.docnear", app.started.last().dataString)
    }

    /** A start with the backend down shows the error screen; once it answers, the retry restarts the app into its start. */
    @Test
    fun errorScreenThenRetry() = StartedApp.launch().use { app ->
        app.settle()
        // The down key turns the backend's outage on with Long.MAX_VALUE and off with 0, so the
        // relaunch meets a backend that does not answer.
        app.backend.store["down"] = JsonPrimitive(Long.MAX_VALUE)
        app.relaunch()
        assertEquals("ErrorScreen", app.topScreen()?.javaClass?.simpleName)
        assertTrue(app.describe(), "Нет связи с сервером" in app.describe())

        // The outage is lifted before the retry, so the restart can reach the backend.
        app.backend.store["down"] = JsonPrimitive(0)
        app.step("tap:bRefresh")
        // restarts must be exactly 1, so the retry restarted the app once, and it lands on the
        // welcome screen because this test never logged in.
        app.waitFor { app.restarts == 1 && app.topScreen()?.javaClass?.simpleName == "WelcomeScreen" }
        assertEquals("WelcomeScreen", app.topScreen()?.javaClass?.simpleName)
    }

    /** An uncaught exception goes through the app's handler to the crash screen, whose button restarts the app. */
    @Test
    fun crashScreen() = StartedApp.launch().use { app ->
        app.logIn()
        // The exception is thrown on its own thread and join waits for it; it is uncaught there,
        // so it reaches the app's handler instead of failing the test thread.
        Thread { throw IllegalStateException("test crash") }.apply { start() }.join()
        app.settle()
        assertEquals("CrashActivity", app.activity.javaClass.simpleName)
        assertTrue("Что-то пошло не так" in app.describe())
        app.step("tap:bRestartApp")
        app.waitFor { app.restarts == 1 }
        assertEquals("MainActivity", app.activity.javaClass.simpleName)
    }

    /** A refused permission (the booked visit's calendar entry) shows the access-denied popup; its button opens the app's settings. */
    @Test
    fun accessDeniedOpensAppSettings() = StartedApp.launch().use { app ->
        app.loggedIn()
        // Answers the two permission prompts after the start, granting the first and refusing the
        // second.
        listOf("permit:yes", "permit:no").forEach(app::step)
        app.openSpecialization(receptionType = "Онлайн-консультация")
        listOf("type:etSearchInput=Кузнецова", "tap:bSelectSlot").forEach(app::step)
        app.tapTomorrow()
        // The booking path up to the calendar offer; the final permit:no refuses the calendar
        // permission that the offer asks for.
        listOf("tap:09:00", "tap:bSelectTime", "tap:**** 5555", "tap:bNext", "tap:Видеозвонок", "tap:bCreateOrderYes", "tap:bCalendarYes", "permit:no").forEach(app::step)
        assertEquals("AccessDeniedPopup", app.topScreen()?.javaClass?.simpleName)
        assertTrue(app.describe(), "Доступ запрещён" in app.describe())
        app.step("tap:bSetting")
        val settings = app.started.last()
        // Action and data are compared as one pair, so a mismatch shows both.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:ru.velnevan.app.docnear", settings.action to settings.dataString)
    }
}
