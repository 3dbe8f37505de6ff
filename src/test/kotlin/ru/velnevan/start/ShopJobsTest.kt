package ru.velnevan.start

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.R

@RunWith(RobolectricTestRunner::class)
class ShopJobsTest {

    /** Taps a view of the top screen (the tabs under it hold views of the same ids). */
    private fun StartedApp.tapOnTop(id: Int) {
        topScreen()!!.requireView().findViewById<View>(id).performClick()
        settle()
    }

    private fun View.findViewsWithText(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    private fun StartedApp.topName() = topScreen()?.javaClass?.simpleName

    /** Job 22: the Shop tab lists the products; a free one is bought for the chosen medcard. */
    @Test
    fun shopTabBuysFreeProductForChosenMedcard() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tShop")
        val title = app.activity.window.decorView.findViewsWithText("Консультация терапевта")
            .single { it.isShown && (it as TextView).text.toString() == "Консультация терапевта" }
        val widget = generateSequence(title.parent as View) { it.parent as? View }.first { it.findViewById<View>(R.id.bBuy) != null }
        widget.findViewById<View>(R.id.bBuy).performClick()
        app.settle()
        assertEquals("SelectMedcardsForProductScreen", app.topName())
        app.step("tap:sbSelected")
        app.tapOnTop(R.id.bNext)
        app.printScreen("bought")
        val bought = app.backend.readData("products/2/1")!!.asJsonObject
        assertEquals(11L, bought["emcIdList"].asJsonArray.single().asLong)
    }

    /** Job 20: the telecheckup programme in My notes opens on its steps, at the current one. */
    @Test
    fun telecheckupProgrammeOpensOnItsSteps() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tMyNotes")
        app.step("tap:Программа «Сердце»")
        app.printScreen("telecheckup")
        assertEquals("TelecheckupScreen", app.topName())
        val steps = app.topScreen()!!.requireView()
        listOf("Анкета", "Исследования", "Консультация").forEach { assertEquals(it, 1, steps.findViewsWithText(it).count { v -> v.isShown && (v as TextView).text.toString() == it }) }
    }

    /** Job 19: the laboratory link, delivered to the running app, opens the analysis groups for the chosen medcard. */
    @Test
    fun laboratoryLinkOpensAnalysisGroupsForChosenMedcard() = StartedApp.launch().use { app ->
        app.logIn()
        InstrumentationRegistry.getInstrumentation()
            .callActivityOnNewIntent(app.activity, Intent(Intent.ACTION_VIEW, Uri.parse("near://laboratory")))
        app.settle()
        app.printScreen("laboratory link")
        app.step("tap:Анна Иванова")
        app.printScreen("analysis groups")
        assertEquals("GroupsAnalyzesScreen", app.topName())
        assertEquals(1, app.topScreen()!!.requireView().findViewsWithText("Биохимия").count { it.isShown })
    }
}
