/*
 * Same theming pattern as DrImageView, but the palette colour is applied as the view's background
 * instead of as a tint. The colour code comes from XML at construction, and the background action
 * is registered with the palette service on attach and unregistered on detach.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.THEME_COLORS
import ru.velnevan.data.api.network.models.getThemeColorCodeById
import ru.velnevan.domain.services.mobile_palette.MobilePaletteService

class DrView(context: Context, attributeSet: AttributeSet) : AppCompatImageView(context, attributeSet), KoinComponent {

    /**
     * The lookup is lazy and falls back to the root scope. A failure is printed and gives null,
     * which turns every later theming call into a no-op.
     */
    private val themeServiceDelegate = lazy {
        try {
            (if (this@DrView is KoinScopeComponent) scope else getKoin().scopeRegistry.rootScope).get<MobilePaletteService>()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getThemeService() = themeServiceDelegate.value

    private var backgroundColorCode: String? = null

    init {
        with(
            context.theme.obtainStyledAttributes(
                attributeSet,
                R.styleable.DrView,
                0, 0
            )
        ) {
            // Unlike DrImageView, the result of getThemeColorCodeById indexes THEME_COLORS
            // directly. The id defaults to 0 when the attribute is absent.
            backgroundColorCode =
                THEME_COLORS[getThemeColorCodeById(
                    getInt(
                        R.styleable.DrView_theme_background_color_code,
                        0
                    )
                )]
            recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The background is registered only when a colour code was found.
        backgroundColorCode?.let {
            getThemeService()?.executeAndRegisterActionOnThemeChanged(this, it) {
                setBackgroundColor(it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregister runs on every detach, whether or not an action was registered.
        getThemeService()?.unregisterActionOnThemeChanged(this)
    }

}
