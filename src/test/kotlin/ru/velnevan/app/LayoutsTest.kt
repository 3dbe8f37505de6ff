/*
 * Robolectric tests on layout resources: one inflates every XML file of the module's layout
 * directory in a themed activity and gathers the failures; the other checks that layout ids in the
 * app and widgets R classes map back to their own names.
 */
package ru.velnevan.app

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {

    /** Every layout of src/main/res inflates under AppTheme, with the project's views and their lookups. */
    @Test
    fun everyLayoutInflatesUnderAppTheme() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        activity.setTheme(ru.velnevan.base.R.style.AppTheme)
        val inflater = LayoutInflater.from(activity)
        // The path is relative to the test's working directory; list() is null when the directory
        // is not there.
        val failures = File("src/main/res/layout").list()!!.sorted().mapNotNull { file ->
            val name = file.removeSuffix(".xml")
            // A name with no layout resource gives 0, and inflating 0 fails, so it lands among the
            // failures.
            val id = activity.resources.getIdentifier(name, "layout", activity.packageName)
            // Each failure is reported as the layout name and its innermost cause, found by
            // following getCause to the last one.
            runCatching { inflater.inflate(id, FrameLayout(activity), true) }
                .exceptionOrNull()?.let { "$name: ${generateSequence(it) { e -> e.cause }.last()}" }
        }
        // Compared with an empty string so the assertion message lists every failing layout at
        // once.
        assertEquals("", failures.joinToString("\n"))
    }

    /** The given app/R.java and widgets/R.java numbers hold for each layout that exists. */
    @Test
    fun givenLayoutNumbersArePinned() {
        val resources = Robolectric.buildActivity(AppCompatActivity::class.java).get().resources
        val wrong = listOf(R.layout::class.java, ru.velnevan.widgets.R.layout::class.java).flatMap { type ->
            type.fields.filter { File("src/main/res/layout/${it.name}.xml").exists() }
                .filter { resources.getResourceEntryName(it.getInt(null)) != it.name }
                .map { it.name }
        }
        assertEquals(emptyList<String>(), wrong)
    }
}
