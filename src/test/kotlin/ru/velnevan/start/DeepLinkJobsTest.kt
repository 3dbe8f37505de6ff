package ru.velnevan.start

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.R
import ru.velnevan.domain.managers.main_navigate.Menu

@RunWith(RobolectricTestRunner::class)
class DeepLinkJobsTest {

    /**
     * Logs in and taps the translated "yes" of the time-zone dialog; apply returns the same app,
     * so a call can follow in a chain.
     */
    private fun StartedApp.loggedIn() = apply {
        logIn()
        step("tap:" + tr("timezone.dialog.button.yes"))
    }

    /**
     * This is the simple class name of the top screen, or null when there is none. Assertions
     * compare it with names such as MainScreen.
     */
    private fun StartedApp.screen() = topScreen()?.javaClass?.simpleName

    /**
     * This is the current page of the tab pager. The tests compare it with a Menu entry's ordinal,
     * so they rely on the pages following the enum's order.
     */
    private fun StartedApp.tab() = activity.findViewById<ViewPager2>(R.id.nsPagerTabs).currentItem

    /**
     * Reads the last URL loaded into the top screen's WebView with this id, through Robolectric's
     * shadow. The !! fails when no screen is on top.
     */
    private fun StartedApp.pageUrl(id: Int) = shadowOf(topScreen()!!.requireView().findViewById<WebView>(id)).lastLoadedUrl

    /** Delivers [link] to the running app, taps [medcard] in the medcard choice if given, and checks the top screen and its [texts]. */
    private fun StartedApp.open(link: String, screen: String, vararg texts: String, medcard: String? = null) {
        // Returning to the main screen before each link means the class check below can't pass
        // because of a screen the previous link left open.
        step("link:near://close-screen")
        assertEquals("MainScreen", screen())
        step("link:$link")
        medcard?.let {
            // The link is the assertion message, so a failure names the link that went wrong.
            assertEquals(link, "SelectMedcardPopup", screen())
            step("tap:$it")
        }
        assertEquals(link, screen, screen())
        // The description is read once and reused in every failure message, which shows the whole
        // screen text next to the missing piece.
        val shown = describe()
        texts.forEach { assertTrue("$link: $it\n$shown", it in shown) }
    }

    /** Job 29: each host delivered to the running app (onNewIntent) opens its screen, or another app's intent, with its query keys. */
    @Test
    fun everyHostOpensItsScreen() = StartedApp.launch().use { app ->
        app.loggedIn()
        // The base URL of the web links is built on the test backend's host, so the WebView URL
        // checks can match it exactly.
        val page = "https://${app.backend.host}/deeplinks"

        // The chat host leaves MainScreen on top, so only the selected tab shows that the link
        // worked.
        app.open("near://chatmk", "MainScreen")
        assertEquals(Menu.CHAT.ordinal, app.tab())
        app.open("near://laboratory", "GroupsAnalyzesScreen", medcard = "Анна Иванова")
        app.open("near://reception-type?specialisationId=11", "SpecializationDetailsScreen", "Терапевт")
        app.open("near://online?receptionTypeId=1&specialisationId=11&ageGroup=2", "DoctorsScreen", "Кузнецова", medcard = "Анна Иванова")
        app.open("near://clinic?receptionTypeId=2&specialisationId=11&emcId=1", "ClinicsScreen", "Клиника на Тверской")
        app.open("near://specializations", "AllSpecializationsScreen", "Кардиолог")
        app.open("near://specializations/12", "SpecializationDetailsScreen", "Педиатр")
        app.step("link:near://close-screen")
        // These steps are run one by one instead of through open(), because the contents of the
        // card choice are checked before the tap.
        app.step("link:near://specialization?specialisationId=12&ageGroup=1")
        assertFalse(app.describe(), "Анна Иванова" in app.describe()) // a child's medcards only
        app.step("tap:Миша Иванов")
        assertEquals("SpecializationDetailsScreen", app.screen())
        app.open("near://sos", "AmbulanceCallPopup", "Вызов скорой помощи")
        app.open("near://doctors?receptionId=1&specialisationId=11&clinicId=31", "DoctorsScreen", "Петров", medcard = "Анна Иванова")
        app.open("near://doctor?id=21&receptionId=1&specialisationId=11&ageGroup=2&emcId=1", "DoctorScreen", "Петров Иван Ильич")
        app.open("near://duty?specialisationId=11&ageGroup=2", "SelectBankCardScreen", "990 ₽", medcard = "Анна Иванова")
        app.open("near://second-opinion", "SecondOpinionScreen", "Второе мнение", medcard = "Анна Иванова")
        // The products link also stays on MainScreen, and the shop tab must then be selected.
        app.open("near://products?categoryId=2", "MainScreen", "Консультация терапевта")
        assertEquals(Menu.SHOP.ordinal, app.tab())
        // A product from another category must not be listed, which shows that categoryId filtered
        // the list.
        assertFalse("Телечекап «Здоровое сердце»" in app.describe())
        app.open("near://product?id=1", "ProductCardScreen", "Телечекап «Здоровое сердце»")
        app.open("near://symptom-checker", "QuestionnaireScreen", "Кашель")
        app.open("near://popup?callCardId=2", "CallPopup", "Неотложная помощь", "Вызвать врача на дом")
        app.open("near://onboarding", "OnBoardingScreen", "Врачи онлайн")
        // The target URL is encoded, so its own slashes and query arrive as one host value.
        app.open("near://web?host=" + Uri.encode("$page/help"), "WebViewScreen")
        assertEquals("$page/help", app.pageUrl(R.id.webView))
        // The braced placeholders must come back filled with the chosen card's id, its age in
        // whole years and the platform name.
        app.open("near://web?host=" + Uri.encode("$page/symptom?emc={emc_id}&age={age}&os={OStype}"), "SymptomScreen", medcard = "Миша Иванов")
        // Period.years counts only completed years, so the expected age goes up on the birthday,
        // just as a count made on the same day would.
        val age = java.time.Period.between(java.time.LocalDate.of(2018, 9, 1), java.time.LocalDate.now()).years // the son's medcard
        assertEquals("$page/symptom?emc=2&age=$age&os=Android", app.pageUrl(R.id.wvSimptom))

        // %2B is an encoded plus, and the dial intent's URI carries it decoded.
        app.open("near://tel?phone=%2B74950000000", "MainScreen")
        // started holds the intents the app started. The last one is the newest.
        assertEquals(Intent.ACTION_DIAL, app.started.last().action)
        assertEquals("tel:+74950000000", app.started.last().data.toString())
        // The mail link turns into a mailto URI with a subject and body. It is decoded so the
        // comparison reads as plain text.
        app.open("near://post?mail=help@clinic.ru", "MainScreen")
        assertEquals("mailto:?to=help@clinic.ru&subject=Обращение из приложения&body=Здравствуйте! Пишу из приложения на Android.",
            Uri.decode(app.started.last().data.toString()))

        // A tap on FCM's notification: the launcher's intent with the message's data as extras.
        app.step("link:near://close-screen")
        // The step carries the notification's key-value pairs, and deepLink names the link to
        // open.
        app.step("notification:action=openDeepLink&deepLink=near://sos")
        assertEquals("AmbulanceCallPopup", app.screen())
    }

    /** Job 29: a link that starts the app is resolved only once the PIN is entered. */
    @Test
    fun coldStartLinkOpensAfterPin() = StartedApp.launch().use { app ->
        app.loggedIn()
        // A cold start with a link must stop at the PIN screen before the link is opened.
        app.step("relaunch:near://specializations/12")
        assertEquals("EnterPinCodeScreen", app.screen())
        "1234".forEach { app.step("tap:bKey$it") }
        // After the four keys, the link held back until now opens its screen.
        assertEquals("SpecializationDetailsScreen", app.screen())
        assertTrue(app.describe().contains("Педиатр"))
    }

    /** Job 29: a host the app doesn't know changes nothing. */
    @Test
    fun unknownHostIsIgnored() = StartedApp.launch().use { app ->
        app.loggedIn()
        // The count of started intents is taken first, so the check below shows that an unknown
        // host started no other app.
        val before = app.started.size
        app.step("link:near://unknown?id=1")
        assertEquals("MainScreen", app.screen())
        assertEquals(before, app.started.size)
    }
}
