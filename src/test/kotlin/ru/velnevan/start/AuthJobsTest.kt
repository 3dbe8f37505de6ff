package ru.velnevan.start

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.R
import ru.velnevan.app.ui.registration.promo_code.EnterPromoCodeRegistrationScreen
import ru.velnevan.app.ui.select_host.SelectHostDebugScreen
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.views.EditTextWithTitleDrView
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {

    private fun StartedApp.screen() = topScreen()?.javaClass?.simpleName

    private fun StartedApp.text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Job 1: a guest reaches the main screen; the profile tab, which needs a login, suggests one. */
    @Test
    fun guestBrowsesAndIsSuggestedToLogIn() = StartedApp.launch().use { app ->
        app.settle()
        app.step("tap:bGuest")
        assertEquals("MainScreen", app.screen())
        app.step("tap:tProfile")
        val pager = app.activity.findViewById<ViewPager2>(R.id.nsPagerTabs)
        assertEquals(Menu.PROFILE.ordinal, pager.currentItem)
        val page = app.topScreen()!!.childFragmentManager.findFragmentByTag("f${pager.adapter!!.getItemId(pager.currentItem)}")
        assertEquals("AuthorizationSuggestWrapperFragment", page?.javaClass?.simpleName)
        app.step("tap:bLogIn")
        assertEquals("LoginPhoneScreen", app.screen())
    }

    /** Job 2: language and country are chosen, the mask formats the phone, a wrong code is refused. */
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
        app.step("type:etCode=" + (if (right == "1111") "2222" else "1111"))
        assertEquals("LoginCodeScreen", app.screen())
        val refused = GlobalContext.get().get<MobilePalettesInteractor>().findColor(ColorCodes.ACCENT2) ?: Color.parseColor("#FF3C41")
        assertEquals(refused, app.activity.findViewById<TextView>(R.id.etCode).currentTextColor)
        app.step("retype:etCode=\$sms")
        assertEquals("CreatePinCodeScreen", app.screen())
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
        assertEquals(false, GlobalContext.get().get<UserSession>().isAuthorized)
    }

    /** Job 4: a new phone gets the profile fields; Next opens only when filled and accepted, then the phone is confirmed by SMS. */
    @Test
    fun newPhoneRegistersProfileAndConfirmsPhone() = StartedApp.launch().use { app ->
        app.settle()
        listOf("tap:bLogIn", "type:etPhone=9007654321", "tap:bNext", "type:etCode=\$sms").forEach(app::step)
        assertEquals("ProfileCheckRegistrationScreen", app.screen())
        assertEquals(false, app.activity.findViewById<View>(R.id.bNext).isEnabled)
        val inputs = all(app.activity.findViewById(R.id.rvProfileFields)).filterIsInstance<EditTextWithTitleDrView>()
        inputs[0].input.setText("Иванова")
        inputs[1].input.setText("Анна")
        app.step("tap:ivAgreementChecker")
        app.step("tap:ivProcessingChecker")
        app.step("tap:bNext")
        assertEquals("ConfirmPhoneRegistrationScreen", app.screen())
    }

    /** Job 4: the registration promo code (opened as the dev tab opens it) is checked by the backend. */
    @Test
    fun registrationPromoCodeIsChecked() = StartedApp.launch().use { app ->
        app.settle()
        val screens = GlobalContext.get().get<ScreensManager>()
        app.activity.runOnUiThread { screens.showScreen(EnterPromoCodeRegistrationScreen()) }
        app.settle()
        app.activity.findViewById<EditTextWithTitleDrView>(R.id.etPromoCode).input.setText("WRONG")
        app.settle()
        assertEquals(false, app.activity.findViewById<View>(R.id.bNext).isEnabled)
        app.activity.findViewById<EditTextWithTitleDrView>(R.id.etPromoCode).input.setText("PARTNER2026")
        app.settle()
        assertEquals(true, app.activity.findViewById<View>(R.id.bNext).isEnabled)
    }

    /** Job 5: on a second start the PIN is asked; a wrong one is refused; it is stored hashed. */
    @Test
    fun secondStartAsksForPin() = StartedApp.launch().use { app ->
        app.logIn(pin = "1234")
        assertEquals("MainScreen", app.screen())
        val stored = app.activity.getSharedPreferences("PinCodeManager", 0).all.values.map(Any?::toString)
        val hash = MessageDigest.getInstance("SHA-256").digest("1234".toByteArray()).joinToString("") { "%02x".format(it) }
        assertTrue(stored.toString(), hash in stored && "1234" !in stored)

        app.relaunch()
        assertEquals("EnterPinCodeScreen", app.screen())
        "1111".forEach { app.step("tap:bKey$it") }
        assertEquals("EnterPinCodeScreen", app.screen())
        "1234".forEach { app.step("tap:bKey$it") }
        assertEquals("MainScreen", app.screen())
    }

    /** Job 28: the debug host screen lists the hosts and a tap makes one the current host. */
    @Test
    fun debugHostChoiceChangesTheHost() = StartedApp.launch().use { app ->
        app.logIn()
        val hosts = GlobalContext.get().get<HostsManager>()
        val other = hosts.getAllHosts().first { it != hosts.getCurrentHost() }
        app.activity.runOnUiThread { GlobalContext.get().get<ScreensManager>().showScreen(SelectHostDebugScreen()) }
        app.settle()
        assertEquals("SelectHostDebugScreen", app.screen())
        app.step("tap:$other")
        app.waitFor { app.restarts == 1 } // the switch logs out, told a second later, and the app starts again
        assertEquals(other, GlobalContext.get().get<HostsManager>().getCurrentHost())
    }

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())
}
