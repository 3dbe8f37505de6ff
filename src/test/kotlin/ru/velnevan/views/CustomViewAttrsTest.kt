package ru.velnevan.views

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
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.getThemeColorCodeById

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomViewAttrsTest {

    /** Reads a tab item's XML attributes the way TabBarItemDrView's constructor does. */
    @Test
    fun tabBarItemAttributesReadFromXmlInTheFormatsTheViewUses() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.dr_text, "Профиль")
            .addAttribute(R.attr.dr_active, "true")
            .addAttribute(R.attr.dr_icon, "@drawable/ic_online")
            .addAttribute(R.attr.theme_icon_tint_color_code, "color1")
            .build()

        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.TabBarItemDrView, 0, 0)

        assertEquals("Профиль", ta.getString(R.styleable.TabBarItemDrView_dr_text))
        assertTrue(ta.getBoolean(R.styleable.TabBarItemDrView_dr_active, false))
        assertEquals(R.drawable.ic_online, ta.getResourceId(R.styleable.TabBarItemDrView_dr_icon, 0))
        // the enum name must give the id that getThemeColorCodeById maps to that colour (20, not 19)
        assertEquals(
            ColorCodes.COLOR1,
            getThemeColorCodeById(ta.getInt(R.styleable.TabBarItemDrView_theme_icon_tint_color_code, 0))
        )
        ta.recycle()
    }
}
