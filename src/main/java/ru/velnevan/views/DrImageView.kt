/*
 * Image view whose tint follows the theme palette. A colour code read from the XML attributes at
 * construction selects a palette entry. While attached, the view registers a tint action with the
 * palette service, and on detach it unregisters it.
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
import ru.velnevan.utils.setTintColor

class DrImageView(context: Context, attributeSet: AttributeSet) : AppCompatImageView(context, attributeSet), KoinComponent {

    /**
     * The service is resolved lazily on first use, from the view's own Koin scope if it has one or
     * the root scope otherwise. Any lookup failure is printed and yields null, after which theming
     * is skipped.
     */
    private val themeServiceDelegate = lazy {
        try {
            (if (this@DrImageView is KoinScopeComponent) scope else getKoin().scopeRegistry.rootScope)
                .get<MobilePaletteService>()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getThemeService() = themeServiceDelegate.value

    private var tintColorCode: String? = null

    init {
        with(
            context.theme.obtainStyledAttributes(
                attributeSet,
                R.styleable.DrImageView,
                0, 0
            )
        ) {
            // The attribute defaults to 0. If getThemeColorCodeById returns null, tintColorCode
            // stays null and no tint action is ever registered.
            tintColorCode =
                getThemeColorCodeById(
                    getInt(
                        R.styleable.DrImageView_theme_icon_tint_color_code,
                        0
                    )
                )?.let { THEME_COLORS[it] }
            // recycle must come after every read from the TypedArray.
            recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The tint action is registered only when a code was resolved.
        tintColorCode?.let {
            getThemeService()?.executeAndRegisterActionOnThemeChanged(this, it) {
                setTintColor(it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregister runs on every detach, including when nothing was registered or the service
        // lookup failed.
        getThemeService()?.unregisterActionOnThemeChanged(this)
    }

}
