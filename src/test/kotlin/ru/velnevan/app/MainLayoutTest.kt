/*
 * Inflates the main activity layout under AppTheme without an activity and checks that its two
 * container frames and the call bar text view exist under their ids.
 */
package ru.velnevan.app

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MainLayoutTest {

    @Test
    fun mainLayoutInflatesUnderAppThemeWithThePinnedIds() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), ru.velnevan.base.R.style.AppTheme
        )
        val root = LayoutInflater.from(context).inflate(R.layout.a_main, null)

        val screens = root.findViewById<FrameLayout>(R.id.vgScreensContainer)
        val calls = root.findViewById<FrameLayout>(R.id.vgIncomingCallContainer)
        // findViewById gives null for a missing id, which fails the is checks; !== makes sure the
        // two ids name different views.
        assertTrue(screens is FrameLayout && calls is FrameLayout && screens !== calls)
        // Checks that the compiled id number resolves back to its own resource name.
        assertEquals("vgScreensContainer", context.resources.getResourceEntryName(R.id.vgScreensContainer))
        assertTrue(root.findViewById<TextView>(R.id.textIncomingCallBar) is TextView)
    }
}
