/*
 * One Robolectric test builds a TabBarItemDrView from an attribute set made in code, under the app
 * theme, and checks that its text, active flag and notification dot follow those attributes.
 */
package ru.velnevan.views

import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.velnevan.base.R

/**
 * Robolectric uses the plain platform Application here, not an application class from the
 * manifest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomViewAttrsTest {

    /** A tab item takes its text, state and notification dot from its XML attributes. */
    @Test
    fun tabBarItemReadsItsAttributesFromXml() {
        // The view is inflated under AppTheme, so theme attributes it relies on resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.dr_text, "Профиль")
            .addAttribute(R.attr.dr_active, "true")
            .addAttribute(R.attr.dr_notifications, "true")
            .addAttribute(R.attr.dr_icon, "@drawable/ic_online")
            .build()

        val tab = TabBarItemDrView(context, attrs)

        assertEquals("Профиль", tab.text)
        assertTrue(tab.active)
        assertEquals(View.VISIBLE, tab.findViewById<View>(ru.velnevan.views.R.id.vNotification).visibility)
    }
}
