/*
 * Covers sign-in end to end: guest entry, phone login with language and country, ESIA, registering
 * a new phone with promo code and region, PIN creation and re-entry, fingerprint, the background
 * timeout, logout and debug host switching. Each test drives a StartedApp with string steps, then
 * checks the top screen's class name, view texts, shared preferences, Koin singletons or backend
 * records. Screens with no entry point in the flow are pushed through ScreensManager on the UI
 * thread and followed by settle(), so their views exist before they are read.
 */
package ru.velnevan.start

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.joda.time.DateTimeUtils
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.velnevan.app.R
import ru.velnevan.app.ui.registration.promo_code.EnterPromoCodeRegistrationScreen
import ru.velnevan.app.ui.registration.select_region.SelectRegionRegistrationScreen
import ru.velnevan.app.ui.select_host.SelectHostDebugScreen
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.views.EditTextWithTitleDrView
import ru.velnevan.views.TabBarItemDrView
import java.security.MessageDigest
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {

    private fun StartedApp.screen() = topScreen()?.javaClass?.simpleName

    /**
     * Throws if the id is not in the activity's current layout, because the result of findViewById
     * is used as non-null.
     */
    private fun StartedApp.text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Job 1: a guest reaches the main screen; the profile tab, which needs a login, suggests one. */
    @Test
    fun guestBrowsesAndIsSuggestedToLogIn() = StartedApp.launch().use { app ->
        app.settle()
        app.step("tap:bGuest")
        assertEquals("MainScreen", app.screen())
        app.step("tap:tProfile")
        val pager = app.activity.findViewById<ViewPager2>(R.id.nsPagerTabs)
        // The tab tap must move the pager to the page whose index is PROFILE's ordinal in Menu.
        assertEquals(Menu.PROFILE.ordinal, pager.currentItem)
        // ViewPager2's FragmentStateAdapter tags each page fragment with "f" plus its item id, so
        // this finds the current page among the main screen's child fragments.
        val page = app.topScreen()!!.childFragmentManager.findFragmentByTag("f${pager.adapter!!.getItemId(pager.currentItem)}")
        assertEquals("AuthorizationSuggestWrapperFragment", page?.javaClass?.simpleName)
        assertEquals("Войдите, чтобы видеть профиль и настройки", page!!.requireView().findViewById<TextView>(R.id.tvText).text.toString())
        app.step("tap:bLogIn")
        assertEquals("LoginPhoneScreen", app.screen())
    }

    /**
     * Job 2: language and country are chosen, the mask formats the phone, a wrong code is refused;
     * the home tab reads in the chosen English, with no translation key left raw, and so do the tab bar and
     * the profile tab's rows.
     */
    @Test
    fun phoneLoginWithLanguageCountryAndWrongCode() = StartedApp.launch().use { app ->
        app.settle()
        app.step("tap:bLogIn")
        app.step("tap:tvSelectedLanguageRight")
        app.step("tap:English")
        assertEquals("EN", app.text(R.id.tvSelectedLanguageRight))
        app.step("tap:tvCountry")
        app.step("tap:Беларусь")
        app.step("type:etPhone=291234567")
        assertEquals("+375 (29) 123-45-67", app.text(R.id.etPhone))
        app.step("tap:bNext")
        assertEquals("LoginCodeScreen", app.screen())
        val right = app.backend.lastSmsCode!!
        // Types a code that cannot be the right one: 2222 when the SMS code is 1111, and 1111
        // otherwise.
        app.step("type:etCode=" + (if (right == "1111") "2222" else "1111"))
        assertEquals("LoginCodeScreen", app.screen())
        // The refused code is drawn in the palette's ACCENT2 color; the literal is only the
        // fallback for when the palette lacks that entry.
        val refused = GlobalContext.get().get<MobilePalettesInteractor>().findColor(ColorCodes.ACCENT2) ?: Color.parseColor("#FF3C41")
        assertEquals(refused, app.activity.findViewById<TextView>(R.id.etCode).currentTextColor)
        app.step("retype:etCode=\$sms")
        assertEquals("CreatePinCodeScreen", app.screen())
        "1234".forEach { app.step("tap:bKey$it") }
        app.step("tap:Yes") // the time zone's question
        app.step("tap:tSignUp")
        val pager = app.activity.findViewById<ViewPager2>(R.id.nsPagerTabs)
        val home = app.topScreen()!!.childFragmentManager.findFragmentByTag("f${pager.adapter!!.getItemId(pager.currentItem)}")!!
        // Collects both the text and the hint of every TextView under the home page, so a raw key
        // left in a hint is caught too.
        val texts = all(home.requireView()).filterIsInstance<TextView>().flatMap { listOf(it.text.toString(), it.hint?.toString().orEmpty()) }
        // A greeting that begins with Good shows the home tab took the English strings.
        assertTrue(texts.toString(), texts.any { it.startsWith("Good ") })
        // Any word.word pattern counts as a raw key. welcome.button.login matches, and so would
        // Good.day, since case is ignored.
        assertTrue(texts.toString(), texts.none { Regex("[a-z_]+\\.[a-z_]+", RegexOption.IGNORE_CASE).containsMatchIn(it) })
        val tabs = listOf(R.id.tShop, R.id.tMyNotes, R.id.tSignUp, R.id.tChat, R.id.tProfile).map { app.activity.findViewById<TabBarItemDrView>(it).text }
        // The tab labels, read by id from left to right, must all be the English ones.
        assertEquals(listOf("Shop", "My appointments", "Booking", "Chat", "Profile"), tabs)
        app.step("tap:tProfile")
        val profile = app.topScreen()!!.childFragmentManager.findFragmentByTag("f${pager.adapter!!.getItemId(pager.currentItem)}")!!.requireView()
        // The rows' own texts; the user's region, medical cards and products beside them are the stand-in's data.
        val data = listOf(R.id.tvRegion, R.id.tvMedcardName, R.id.lwMedcards, R.id.rvProductList).flatMap { all(profile.findViewById(it)) }
        // Only visible texts outside the data views count, so a region or card name in Russian
        // cannot fail the check below.
        val rows = all(profile).filterIsInstance<TextView>().filter { it.isShown && it !in data }.map { it.text.toString() }
        assertTrue(rows.toString(), rows.containsAll(listOf("Profile", "Phone", "Region", "All medical cards", "Bank cards", "My files", "About us", "Documents")))
        // No Cyrillic letter may remain in the rows once English is chosen.
        assertTrue(rows.toString(), rows.none { Regex("[А-Яа-яЁё]").containsMatchIn(it) })
    }

    /**
     * Job 3: the ESIA button opens the sign-in page, which ends on the JSON of the user's tokens; the
     * app signs the user in, reads the profile and, for a registered user, asks for a new PIN.
     */
    @Test
    fun esiaSignInLogsTheUserIn() = StartedApp.launch().use { app ->
        app.settle()
        app.step("tap:bLogIn")
        app.step("tap:bLogInEsia")
        assertEquals("CreatePinCodeScreen", app.screen())
        "1234".forEach { app.step("tap:bKey$it") }
        assertEquals("MainScreen", app.screen())
        // Reading the session singleton checks that the login took hold, not just that the screen
        // changed.
        assertTrue(GlobalContext.get().get<UserSession>().isAuthorized)
    }

    /** Job 25: a logout from the profile ends the session and the app starts again on the welcome screen. */
    @Test
    fun logoutEndsOnWelcome() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:Да")
        app.step("tap:tProfile")
        app.step("tap:bLogout")
        app.step("tap:Выйти")
        app.waitFor { app.restarts == 1 } // the logout is told a second later, from a timer
        assertEquals("WelcomeScreen", app.screen())
        // After the restart, the session from Koin must no longer count as authorized.
        assertEquals(false, GlobalContext.get().get<UserSession>().isAuthorized)
    }

    /**
     * Job 4: a new phone, confirmed by the login's SMS, gets the profile fields with that phone; Next opens only when the
     * required ones (birth date and sex too) are filled and accepted; the new user's name greets on the home tab, the
     * profile shows the phone and the medical cards just the user's own.
     */
    @Test
    fun newPhoneRegistersProfileAndConfirmsPhone() = StartedApp.launch().use { app ->
        app.settle()
        listOf("tap:bLogIn", "type:etPhone=9007654321", "tap:bNext", "type:etCode=\$sms").forEach(app::step)
        assertEquals("ProfileCheckRegistrationScreen", app.screen())
        // The form shows the confirmed phone with its country code: the typed 9007654321 appears
        // as +79007654321.
        assertTrue(app.describe(), "+79007654321" in app.describe())
        listOf("type:etText#1=Кузьмина", "type:etText#2=Елена", "tap:ivAgreementChecker", "tap:ivProcessingChecker").forEach(app::step)
        // Names and both checkboxes are not enough: birth date and sex are still empty, so Next
        // stays disabled.
        assertEquals(false, app.activity.findViewById<View>(R.id.bNext).isEnabled)
        // Each picker is opened by its label and accepted with bSave before Next is tapped.
        listOf("tap:Дата рождения", "tap:bSave", "tap:Пол", "tap:bSave", "tap:bNext").forEach(app::step)
        assertEquals("CreatePinCodeScreen", app.screen())
        listOf("tap:bKey1", "tap:bKey2", "tap:bKey3", "tap:bKey4", "tap:Да", "tap:tSignUp").forEach(app::step)
        // The greeting uses the first name just entered, followed by an exclamation mark and a
        // closing quote.
        assertTrue(app.describe(), ", Елена!\"" in app.describe())
        app.step("tap:tProfile")
        assertEquals("+79007654321", app.text(R.id.tvPhone))
        app.step("tap:vgMedcars") // the new user's own card, made from the fields, and no one else's
        val cards = all(app.activity.findViewById(R.id.rvMedcards)).filter { it.id == R.id.tvName || it.id == R.id.tvRelationship }
        // Exactly one card must be listed: the name built as first name then surname, and Я as the
        // relationship for the user's own card.
        assertEquals(listOf("Елена Кузьмина", "Я"), cards.map { (it as TextView).text.toString() })
    }

    /** Job 4: the registration promo code (opened as the dev tab opens it) is checked by the backend. */
    @Test
    fun registrationPromoCodeIsChecked() = StartedApp.launch().use { app ->
        app.settle()
        val screens = GlobalContext.get().get<ScreensManager>()
        // The screen is pushed on the UI thread, and settle() lets that posted work and the
        // screen's setup finish before its views are read.
        app.activity.runOnUiThread { screens.showScreen(EnterPromoCodeRegistrationScreen()) }
        app.settle()
        // Writes into the titled field's inner input; settle() then lets the check run before the
        // button state is read.
        app.activity.findViewById<EditTextWithTitleDrView>(R.id.etPromoCode).input.setText("WRONG")
        app.settle()
        // WRONG is refused, so Next stays disabled.
        assertEquals(false, app.activity.findViewById<View>(R.id.bNext).isEnabled)
        app.activity.findViewById<EditTextWithTitleDrView>(R.id.etPromoCode).input.setText("PARTNER2026")
        app.settle()
        assertEquals(true, app.activity.findViewById<View>(R.id.bNext).isEnabled)
        // The code's flow (FRANCHISE_PHONE) opens the profile check, with no phone to confirm.
        app.step("tap:bNext")
        assertEquals("ProfileCheckRegistrationScreen", app.screen())
        assertTrue(app.describe().contains("Фамилия"))
    }

    /** Job 4: the region screen (opened after the profile, as the OMS flavor's path and the Dev tab open it) sends the region chosen. */
    @Test
    fun regionIsChosenAtRegistration() = StartedApp.launch().use { app ->
        app.settle()
        listOf("tap:bLogIn", "type:etPhone=9007654321", "tap:bNext", "type:etCode=\$sms").forEach(app::step)
        assertEquals("ProfileCheckRegistrationScreen", app.screen())
        // Pushed over the profile form on the UI thread, just as the promo code screen is pushed
        // above.
        app.activity.runOnUiThread { GlobalContext.get().get<ScreensManager>().showScreen(SelectRegionRegistrationScreen()) }
        app.settle()
        assertEquals(false, app.topScreen()!!.requireView().findViewById<View>(R.id.bNext).isEnabled)
        app.step("tap:tvRegion")
        // the drum starts on the first region; a finger moves it one row on
        val drum = app.activity.supportFragmentManager.fragments.last().requireView().findViewById<RecyclerView>(R.id.rvRegions)
        // One row's step is a child's height plus 8 dp in pixels. For example, a 96 px row at
        // density 2.0 gives 96 + 16 = 112.
        val row = drum.getChildAt(1).height + (8 * drum.resources.displayMetrics.density).toInt()
        // The drag starts mid-width near the bottom and moves up by one row plus the touch slop,
        // since the first slop of movement does not scroll. The drum then rests one region further
        // on.
        app.step("drag:rvRegions@0.5,0.9+0,-${row + ViewConfiguration.get(app.activity).scaledTouchSlop}")
        app.step("tap:bSave")
        assertTrue(app.describe().contains("Московская область"))
        app.step("tap:bNext") // the region screen's, on top of the profile's
        assertEquals("CreatePinCodeScreen", app.screen())
        // The region is read as the user registered above, whose phone is in the path; its id must
        // match the region chosen.
        assertEquals(50, app.backend.asUser("79007654321") { app.backend.readData("user/region/79007654321") }!!.asJsonObject["id"].asInt)
    }

    /** Job 5: on a second start the PIN is asked; a wrong one is refused; it is stored hashed. */
    @Test
    fun secondStartAsksForPin() = StartedApp.launch().use { app ->
        app.logIn(pin = "1234")
        assertEquals("MainScreen", app.screen())
        // Every value in the PinCodeManager preferences as a string, whatever its key.
        val stored = app.activity.getSharedPreferences("PinCodeManager", 0).all.values.map(Any?::toString)
        // Lowercase hex of the SHA-256 digest, two digits per byte, so a byte 0x0a becomes 0a.
        val hash = MessageDigest.getInstance("SHA-256").digest("1234".toByteArray()).joinToString("") { "%02x".format(it) }
        assertTrue(stored.toString(), hash in stored && "1234" !in stored)

        app.relaunch()
        // A second start must open on PIN entry, not on the main screen.
        assertEquals("EnterPinCodeScreen", app.screen())
        "1111".forEach { app.step("tap:bKey$it") }
        // After the wrong 1111 the screen stays put, so the right PIN can still be typed on it.
        assertEquals("EnterPinCodeScreen", app.screen())
        "1234".forEach { app.step("tap:bKey$it") }
        assertEquals("MainScreen", app.screen())
    }

    /**
     * Job 5: the fingerprint answers the PIN screen of a second start: rejected, the PIN keys still work;
     * accepted, the PIN is confirmed and the main screen opens.
     */
    @Test
    fun fingerprintPassesThePinScreen() = StartedApp.launch().use { app ->
        app.logIn()
        app.relaunch()
        // fingerprint:no answers the prompt with a rejection; the keys below must still work
        // afterwards.
        listOf("tap:bFingerprint", "fingerprint:no").forEach(app::step)
        assertEquals("EnterPinCodeScreen", app.screen())
        "1234".forEach { app.step("tap:bKey$it") }
        assertEquals("MainScreen", app.screen())

        app.relaunch()
        listOf("tap:bFingerprint", "fingerprint:yes").forEach(app::step)
        assertEquals("MainScreen", app.screen())
    }

    /**
     * Job 5: the PIN is asked again when the app comes back after 5 minutes in the background, not
     * after 4: the host's activity stops and starts as the phone does it, while the clock moves on
     * (the looper's, and the wall clock that the app reads through JodaTime).
     */
    @Test
    fun pinIsAskedAfterFiveMinutesAway() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:Да")
        var shift = Duration.ZERO
        fun away(time: Duration) {
            @Suppress("UNCHECKED_CAST") // the host's own controller of the activity on top
            val activity = (StartedApp::class.java.getDeclaredField("task").apply { isAccessible = true }.get(app) as List<ActivityController<*>>).last()
            // Pauses, then stops the activity, as when the app goes to the background.
            activity.pause().stop()
            // Advances the main looper's clock by the time away and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(time)
            shift += time
            // The Joda offset is cumulative: 4 minutes after the first absence, 9 minutes 1 second
            // after the second. Each absence is still measured from the last return.
            DateTimeUtils.setCurrentMillisOffset(shift.toMillis())
            // Restart, start, resume is the order Android uses when a stopped activity comes back.
            activity.restart().start().resume()
            app.settle()
        }
        try {
            // Four minutes is below the limit, so no PIN is asked.
            away(Duration.ofMinutes(4))
            assertEquals("MainScreen", app.screen())
            // One second past five minutes must bring the PIN screen back.
            away(Duration.ofMinutes(5).plusSeconds(1))
            assertEquals("EnterPinCodeScreen", app.screen())
            "1234".forEach { app.step("tap:bKey$it") }
            assertEquals("MainScreen", app.screen())
        } finally {
            // Puts Joda back on the system clock even when an assertion failed, so later tests see
            // real time.
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    /** Job 28: the debug host screen lists the hosts and a tap makes one the current host. */
    @Test
    fun debugHostChoiceChangesTheHost() = StartedApp.launch().use { app ->
        app.logIn()
        val hosts = GlobalContext.get().get<HostsManager>()
        // Picks any host other than the current one; first() throws when there is only one host.
        val other = hosts.getAllHosts().first { it != hosts.getCurrentHost() }
        app.activity.runOnUiThread { GlobalContext.get().get<ScreensManager>().showScreen(SelectHostDebugScreen()) }
        app.settle()
        assertEquals("SelectHostDebugScreen", app.screen())
        // The host is tapped by its text, as its toString renders it.
        app.step("tap:$other")
        app.waitFor { app.restarts == 1 } // the switch logs out, told a second later, and the app starts again
        // Read again from Koin after the restart, the current host must be the one tapped.
        assertEquals(other, GlobalContext.get().get<HostsManager>().getCurrentHost())
    }

    /**
     * Flattens a view tree depth-first: the view itself comes first, then each child's subtree in
     * order.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())
}
