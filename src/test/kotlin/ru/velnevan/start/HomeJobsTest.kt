package ru.velnevan.start

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.TextView
import com.google.gson.JsonArray
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.R
import ru.velnevan.app.ui.change_email.ChangeEmailScreen
import ru.velnevan.app.ui.main.stories.StoriesActivity
import ru.velnevan.app.ui.main.stories.Story
import ru.velnevan.app.ui.select_partner.SelectPartnerPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.views.EditTextWithTitleDrView

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /** Logs in and answers the first time-zone question, which opens the region list on [keepZone] false. */
    private fun StartedApp.loggedIn(keepZone: Boolean = true) = apply {
        logIn()
        step("tap:" + tr(if (keepZone) "timezone.dialog.button.yes" else "timezone.dialog.button.no"))
    }

    private fun StartedApp.text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Job 6: the home tab shows the main-screen blocks, the stories and the cards of a finished consultation and its review;
     * a story opens StoriesActivity, whose frames move on by a touch (right: next, left: back) and by the frame's 4 s
     * timer, and back returns; the cards, closed, stay closed when the home tab loads again.
     */
    @Test
    fun homeFeedShowsBlocksAndStoryOpensStories() = StartedApp.launch().use { app ->
        app.loggedIn().step("tap:tSignUp")
        val screen = app.describe()
        assertTrue(screen, listOf("\"Терапевт\"", "\"Консультации\"", "ConsultationCardWidget", "ReviewWidget").all { it in screen })

        app.step("tap:Как записаться к врачу")
        assertTrue(app.activity is StoriesActivity)
        @Suppress("DEPRECATION")
        val stories = app.activity.intent.getParcelableArrayListExtra<Story>("KEY_STORIES")!!
        assertEquals(listOf("Выберите врача", "Оплатите приём"), stories.first().frames.map { it.content.title })
        app.step("drag:next@0.5,0.5+0,0")
        assertTrue(app.describe(), "Оплатите приём" in app.describe())
        app.step("drag:previous@0.5,0.5+0,0")
        assertTrue(app.describe(), "Выберите врача" in app.describe())
        app.waitFor { "Оплатите приём" in app.describe() }
        assertTrue(app.describe(), "Оплатите приём" in app.describe())
        app.step("back")
        assertEquals("MainScreen", app.topScreen()?.javaClass?.simpleName)

        listOf("tap:ivCloseBig", "tap:bClose", "tap:bYes").forEach(app::step) // "Не оценивать эту консультацию?": yes closes the review card
        app.relaunch()
        "1234".forEach { app.step("tap:bKey$it") }
        val reloaded = app.describe()
        assertTrue(reloaded, "\"Консультации\"" in reloaded && "ConsultationCardWidget" !in reloaded && "ReviewWidget" !in reloaded)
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

    /** Opens [screen] as the code that exists opens it, for a screen that no row of this build shows. */
    private fun StartedApp.open(screen: Fragment) {
        activity.runOnUiThread { GlobalContext.get().get<ScreensManager>().showScreen(screen) }
        settle()
    }

    /**
     * Job 25: the e-mail screen (its profile row is made unclickable in the settings, so it opens as
     * the row would open it) saves a new e-mail and closes.
     */
    @Test
    fun emailIsChanged() = StartedApp.launch().use { app ->
        app.loggedIn().step("tap:tProfile")
        app.open(ChangeEmailScreen())
        assertEquals("anna@docnear.example", app.text(R.id.etEmail))
        app.step("retype:etEmail=anna.ivanova@docnear.example")
        app.step("tap:bConfirm")
        assertEquals("MainScreen", app.topScreen()?.javaClass?.simpleName)
        assertEquals("anna.ivanova@docnear.example", app.backend.readData("user/profile")!!.asJsonObject["email"].asString)
    }

    /** Job 25: an e-mail the backend refuses is told in a snackbar; the screen stays, the profile keeps the old one, and a corrected one then goes. */
    @Test
    fun badEmailIsRefused() = StartedApp.launch().use { app ->
        app.loggedIn().step("tap:tProfile")
        app.open(ChangeEmailScreen())
        app.step("retype:etEmail=anna@docnear")
        app.step("tap:bConfirm")
        assertEquals("ChangeEmailScreen", app.topScreen()?.javaClass?.simpleName)
        assertTrue(app.describe(), app.describe().contains("Неверный e-mail"))
        assertEquals("anna@docnear.example", app.backend.readData("user/profile")!!.asJsonObject["email"].asString)
        app.step("retype:etEmail=anna.ivanova@docnear.example") // after a refusal the user can try again
        app.step("tap:bConfirm")
        assertEquals("anna.ivanova@docnear.example", app.backend.readData("user/profile")!!.asJsonObject["email"].asString)
    }

    /** Job 25: English chosen on the phone screen changes its texts and those of the screens after it. */
    @Test
    fun languageChangeChangesTexts() = StartedApp.launch().use { app ->
        app.settle()
        listOf("tap:bLogIn", "tap:tvSelectedLanguageRight", "tap:English").forEach(app::step)
        assertTrue(app.text(R.id.tvAgreements), app.text(R.id.tvAgreements).startsWith("By going on you accept"))
        listOf("type:etPhone=9001234567", "tap:bNext", "type:etCode=\$sms", "tap:bKey1", "tap:bKey2", "tap:bKey3", "tap:bKey4", "tap:Yes", "tap:tProfile")
            .forEach(app::step)
        assertEquals("Version 2.5.11", app.text(R.id.tvApplicationVersion))
    }

    /**
     * Job 25: the partner popup (its profile row shows in the FRANCHISE flavor, so it opens as the row
     * opens it) adds a partner by its promo code; the backend makes it the user's clinic and the app
     * loads that partner's palette.
     */
    @Test
    fun partnerChangeChangesColour() = StartedApp.launch().use { app ->
        app.loggedIn()
        val palette = GlobalContext.get().get<MobilePalettesInteractor>()
        assertEquals(Color.parseColor("#1C7ED6"), palette.findColor(ColorCodes.LEAD2))
        app.addPartner("SADOVAYA")
        val chosen = app.backend.readData("clinic/79001234567")!!.asJsonArray.map { it.asJsonObject }.single { it["current"].asBoolean }
        assertEquals(2, chosen["id"].asInt)

        // The app's palette, which its screens take their colours from (read from this App's Koin:
        // PaletteUtils, a process-wide object, keeps the interactor of the first App in this JVM).
        assertEquals(Color.parseColor("#2E7D32"), palette.findColor(ColorCodes.LEAD2))
    }

    /** A partner whose palette is empty gets the app's own colours, from its colour resources. */
    @Test
    fun partnerWithEmptyPaletteGetsOwnColours() = StartedApp.launch().use { app ->
        app.loggedIn()
        app.backend.store["mobile-palettes/2"] = JsonArray()
        app.addPartner("SADOVAYA")
        assertEquals(Color.parseColor("#21895F"), GlobalContext.get().get<MobilePalettesInteractor>().findColor(ColorCodes.LEAD2))
    }

    /** Adds the partner of [promoCode] through the partner popup, as its profile row opens it, back on the main screen. */
    private fun StartedApp.addPartner(promoCode: String) {
        open(SelectPartnerPopup())
        step("tap:Добавить клинику")
        activity.findViewById<EditTextWithTitleDrView>(R.id.etPromoCode).input.setText(promoCode)
        settle()
        step("tap:bNext")
        assertEquals("MainScreen", topScreen()?.javaClass?.simpleName)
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
