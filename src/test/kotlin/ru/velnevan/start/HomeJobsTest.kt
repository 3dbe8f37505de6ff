package ru.velnevan.start

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.stories.StoriesActivity
import ru.velnevan.app.ui.main.stories.Story

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /** Logs in and answers the first time-zone question, which opens the region list on [keepZone] false. */
    private fun StartedApp.loggedIn(keepZone: Boolean = true) = apply {
        logIn()
        step("tap:" + tr(if (keepZone) "timezone.dialog.button.yes" else "timezone.dialog.button.no"))
    }

    private fun StartedApp.text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Job 6: the home tab shows the main-screen blocks and the stories; a story opens StoriesActivity, and back returns. */
    @Test
    fun homeFeedShowsBlocksAndStoryOpensStories() = StartedApp.launch().use { app ->
        app.loggedIn().step("tap:tSignUp")
        val screen = app.describe()
        assertTrue(screen, screen.contains("\"Терапевт\"") && screen.contains("\"Консультации\""))

        app.step("tap:Как записаться к врачу")
        assertTrue(app.activity is StoriesActivity)
        @Suppress("DEPRECATION")
        val stories = app.activity.intent.getParcelableArrayListExtra<Story>("KEY_STORIES")!!
        assertEquals(listOf("Выберите врача", "Оплатите приём"), stories.single().frames.map { it.content.title })
        app.step("back")
        assertEquals("MainScreen", app.topScreen()?.javaClass?.simpleName)
    }

    /** Job 7: the bell opens the notifications, newest first; the unread one is marked read on the backend. */
    @Test
    fun notificationsListShowsAndMarksUnreadRead() = StartedApp.launch().use { app ->
        app.loggedIn().step("tap:tSignUp")
        app.step("tap:bNotification")
        assertEquals("NotificationsScreen", app.topScreen()?.javaClass?.simpleName)
        val screen = app.describe()
        assertTrue(screen, screen.indexOf("Приём у терапевта") in 0 until screen.indexOf("Результаты анализов готовы"))
        val stored = app.backend.readData("user/notifications")!!.asJsonArray.map { it.asJsonObject }
        assertTrue(stored.all { it["isRead"].asBoolean })
    }

    /** Job 25: declining the first time-zone question opens the region list; the choice reaches the backend and the profile. */
    @Test
    fun timezoneChoiceReachesProfile() = StartedApp.launch().use { app ->
        app.loggedIn(keepZone = false)
        assertEquals("SelectTimezoneRegionScreen", app.topScreen()?.javaClass?.simpleName)
        app.step("tap:Новосибирск (UTC+7)")
        assertEquals(8, app.backend.readData("timezone/user")!!.asJsonObject["id"].asInt)

        app.step("tap:tProfile")
        assertEquals("Новосибирск (UTC+7)", app.text(R.id.tvRegion))
    }

    /** Job 26: the contacts button lists socials, phones and e-mails; a phone opens the dialler. */
    @Test
    fun supportContactsOpenDialler() = StartedApp.launch().use { app ->
        app.loggedIn().step("tap:tProfile")
        app.step("tap:bContacts")
        val screen = app.describe()
        listOf("Telegram", "Регистратура", "Служба поддержки").forEach { assertTrue(screen, screen.contains(it)) }
        app.step("tap:Регистратура")
        val dial = app.started.last()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+7 495 000-00-00", dial.data.toString())
    }

    /** Jobs 29 and 6: a near://onboarding link handed to MainActivity opens the onboarding pages. */
    @Test
    fun deepLinkOpensOnboarding() = StartedApp.launch().use { app ->
        app.loggedIn()
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(app.activity, Intent(Intent.ACTION_VIEW, Uri.parse("near://onboarding")))
        }
        app.settle()
        assertEquals("OnBoardingScreen", app.topScreen()?.javaClass?.simpleName)
        assertTrue(app.describe().contains("Врачи онлайн"))
    }
}
