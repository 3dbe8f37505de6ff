/*
 * Drives the started app through its first screens under Robolectric and checks them against the
 * JSON files the test backend serves: the start palette color, the locale's translated button
 * texts, the phone mask and the screen reached after each step. Because use() closes StartedApp,
 * the app is torn down even when an assertion fails.
 */
package ru.velnevan.start

import android.graphics.Color
import android.widget.TextView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.R
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Parses a stub file under stubs/server/data, resolved from the test's working directory; a
     * missing file throws before any assertion runs.
     */
    private fun data(path: String) = JsonParser.parseString(File("stubs/server/data/$path.json").readText())

    /** Job 1 and 2: the start shows the welcome; log-in leads through phone and SMS code to the PIN. */
    @Test
    fun startShowsWelcomeAndPhoneLoginReachesPinCreation() = StartedApp.launch().use { app ->
        app.settle()
        assertEquals("WelcomeScreen", app.topScreen()?.javaClass?.simpleName)
        // The palette must hold an entry named "lead 2", or first() throws. Its color string is
        // parsed to an ARGB int and compared with what the interactor resolves for LEAD2.
        val lead2 = data("mobile-palettes").asJsonArray.map { it.asJsonObject }.first { it["name"].asString == "lead 2" }
        assertEquals(
            Color.parseColor(lead2["color"].asString),
            GlobalContext.get().get<MobilePalettesInteractor>().findColor(ColorCodes.LEAD2)
        )

        // The translations file is chosen by the JVM's default language, so the expected text
        // follows the locale the test runs in.
        val translations = data("translations/${Locale.getDefault().language}").asJsonObject
        assertEquals(
            translations["welcome.button.login"].asString,
            app.activity.findViewById<TextView>(R.id.bLogIn).text.toString()
        )

        app.step("tap:bLogIn")
        assertEquals("LoginPhoneScreen", app.topScreen()?.javaClass?.simpleName)
        assertEquals(
            translations["welcome.button.esia.1"].asString,
            app.activity.findViewById<TextView>(R.id.bLogInEsia).text.toString()
        )

        app.step("type:etPhone=9001234567")
        // Ten typed digits come back masked with the country prefix: 9001234567 becomes +7 (900)
        // 123-45-67.
        assertEquals("+7 (900) 123-45-67", app.activity.findViewById<TextView>(R.id.etPhone).text.toString())
        app.step("tap:bNext")
        assertEquals("LoginCodeScreen", app.topScreen()?.javaClass?.simpleName)

        // The dollar is escaped, so step receives the literal text $sms and Kotlin does not treat
        // it as a string template.
        app.step("type:etCode=\$sms")
        assertEquals("CreatePinCodeScreen", app.topScreen()?.javaClass?.simpleName)
    }
}
