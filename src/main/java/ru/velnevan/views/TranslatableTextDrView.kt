/*
 * Text view whose text, hint, text color, hint color, background and link color follow the current
 * language and palette through services fetched from Koin. Init stores the translation codes and
 * theme color codes given in XML. onAttachedToWindow registers callbacks for every stored code,
 * and onDetachedFromWindow removes them, so each attach re-adds what the previous detach took
 * away. Each service may be null and every use is null-safe, so without them the view still works
 * as a plain text view.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.THEME_COLORS
import ru.velnevan.data.api.network.models.getThemeColorCodeById
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.services.mobile_palette.MobilePaletteService
import ru.velnevan.domain.services.translate.TranslateService
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.setHtmlText
import ru.velnevan.base.R as BaseR

class TranslatableTextDrView(
    context: Context, attributeSet: AttributeSet? = null
) : AppCompatTextView(context, attributeSet), KoinComponent {

    // Resolved lazily from Koin; null when the dependency can't be provided
    private val translateService: TranslateService? by lazy {
        // lazy runs this once, on first access, and caches the result, including null, so a failed
        // lookup is not retried. The class is final and not a KoinScopeComponent, so the root
        // scope is always used. Any resolution exception is printed and turns into null.
        try {
            val component: KoinComponent = this
            val scope = if (component is KoinScopeComponent) {
                component.scope
            } else {
                component.getKoin().scopeRegistry.rootScope
            }
            scope.get<TranslateService>()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same resolution as translateService; this one is used for the theme color callbacks.
     */
    private val themeService: MobilePaletteService? by lazy {
        try {
            val component: KoinComponent = this
            val scope = if (component is KoinScopeComponent) {
                component.scope
            } else {
                component.getKoin().scopeRegistry.rootScope
            }
            scope.get<MobilePaletteService>()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same resolution again; this one is used only to pick the link color on attach.
     */
    private val themeRepository: MobilePalettesInteractor? by lazy {
        try {
            val component: KoinComponent = this
            val scope = if (component is KoinScopeComponent) {
                component.scope
            } else {
                component.getKoin().scopeRegistry.rootScope
            }
            scope.get<MobilePalettesInteractor>()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * These codes are kept so that attach, detach and the change methods know which registration
     * to add or remove.
     */
    private var textTranslateCode: String? = null
    private var hintTranslateCode: String? = null

    private var textColorCode: String? = null
    private var hintColorCode: String? = null
    private var backgroundColorCode: String? = null

    init {

        context.theme.obtainStyledAttributes(
            attributeSet,
            BaseR.styleable.TranslatableTextDrView,
            0,
            0,
        ).run {

            textTranslateCode = getString(BaseR.styleable.TranslatableTextDrView_locale_code_text)
            hintTranslateCode = getString(BaseR.styleable.TranslatableTextDrView_locale_code_hint)

            val textColor = getThemeColorCodeById(getInt(BaseR.styleable.TranslatableTextDrView_theme_text_color_code, 0))
            // When this lookup yields null, onAttachedToWindow skips that color.
            textColorCode = THEME_COLORS[textColor]

            val hintColor = getThemeColorCodeById(getInt(BaseR.styleable.TranslatableTextDrView_theme_hint_color_code, 0))
            hintColorCode = THEME_COLORS[hintColor]

            val backgroundColor = getThemeColorCodeById(getInt(BaseR.styleable.TranslatableTextDrView_theme_background_color_code, 0))
            backgroundColorCode = THEME_COLORS[backgroundColor]

            recycle()
        }
    }

    fun changeTextTranslationCode(code: String?) {
        // Without a translation service the call returns early, so textTranslateCode and the
        // current text stay as they were.
        val          service  = translateService ?: return
        val previousLocaleCode = textTranslateCode
        if (previousLocaleCode != null) {
            // Removes this view's action for the old code first, so a code change does not leave
            // two actions writing the text.
            service.unregisterActionOnLanguageChanged(this, previousLocaleCode)
        }
                   // Clears the text so nothing from the old code remains. Passing null as code
                   // leaves the text empty.
                   setText( "")
        textTranslateCode = code
        if (code != null) {
            // The registered action writes the translation as HTML.
            service.executeAndRegisterActionOnLanguageChanged(this, code) { setHtmlText(it) }
        }
    }

    /**
     * Mirrors changeTextTranslationCode for the hint, which receives the translation as plain text
     * instead of HTML.
     */
    fun changeHintTranslationCode(code: String?) {
        val          service  = translateService ?: return
        val previousLocaleCode = hintTranslateCode
        if (previousLocaleCode != null) {
            service.unregisterActionOnLanguageChanged(this, previousLocaleCode)
        }
                   setHint( "")
        hintTranslateCode = code
        if (code != null) {
            service.executeAndRegisterActionOnLanguageChanged(this, code) { setHint(it) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registers a color action for each theme code that init resolved; codes that are null are
        // skipped.
        themeService?.let {
            textColorCode?.let { code ->
                it.executeAndRegisterActionOnThemeChanged(this, code) { color -> setTextColor(color) }
            }

            hintColorCode?.let { code ->
                it.executeAndRegisterActionOnThemeChanged(this, code) { color -> setHintTextColor(color) }
            }

            backgroundColorCode?.let { code ->
                it.executeAndRegisterActionOnThemeChanged(this, code) { color -> setBackgroundColor(color) }
            }
        }

        themeRepository?.let {
            // A palette lookup that returns null falls back to the lead_2 resource color.
            val colorLead2 = it.findColor(ColorCodes.LEAD2) ?: context.getColorCompat(BaseR.color.lead_2)
            setLinkTextColor(colorLead2)
        }

        // Re-registers the stored codes on every attach, matching the removals done in
        // onDetachedFromWindow.
        translateService?.apply {
            textTranslateCode?.let {
                executeAndRegisterActionOnLanguageChanged(this@TranslatableTextDrView, it) { setHtmlText(it) }
            }

            hintTranslateCode?.let {
                executeAndRegisterActionOnLanguageChanged(this@TranslatableTextDrView, it) { setHint(it) }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Theme actions are removed by view alone, so all three color registrations go in one
        // call.
        themeService?.unregisterActionOnThemeChanged(this)

        translateService?.let {
            // Translation callbacks are keyed by this view and the code, so another view sharing
            // the code keeps its action.
            textTranslateCode?.let { code -> it.unregisterActionOnLanguageChanged(this, code) }

            hintTranslateCode?.let { code ->
                it.unregisterActionOnLanguageChanged(this, code)
            }
        }
    }
}
