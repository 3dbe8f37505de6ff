/*
 * An EditText whose text and hint come from translation keys, set from XML attributes or at
 * runtime, with optional theme colors applied once during inflation. While the view is attached,
 * each non-null key is registered with the translate service together with a setter for the text
 * or the hint, and detaching unregisters both keys. The service is looked up lazily through Koin,
 * and if that lookup throws, every translation call is skipped.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.getThemeColorCodeById
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.services.translate.TranslateService

class TranslatedEditTextDrView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs), KoinComponent {

    // Resolved lazily; stays null when the service is not registered
    private val translateService by lazy {
        try {
            // Uses the instance's own scope when it is a KoinScopeComponent, otherwise the global
            // root scope.
            val scope = if (this is KoinScopeComponent) this.scope else getKoin().scopeRegistry.rootScope
            scope.get<TranslateService>()
        } catch (e: Exception) {
            // Any lookup failure is printed and turns into null, so each later translateService?.
            // call does nothing.
            e.printStackTrace()
            null
        }
    }

    /**
     * A null key means the service never touches the text; the same holds for the hint key.
     */
    private var textTranslateCode: String? = null
    private var hintTranslateCode: String? = null

    init {
        // With defStyleAttr and defStyleRes both 0, values come only from the XML attributes and
        // the theme.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.TranslatedEditTextDrView, 0, 0)
        textTranslateCode = array.getString(R.styleable.TranslatedEditTextDrView_locale_code_text)
        hintTranslateCode = array.getString(R.styleable.TranslatedEditTextDrView_locale_code_hint)

        // When the attribute is absent, 0 is passed on, and a color is applied only if
        // getThemeColorCodeById returns non-null.
        val textColorCode = array.getInt(R.styleable.TranslatedEditTextDrView_theme_text_color_code, 0)
        getThemeColorCodeById(textColorCode)?.apply {
            setTextColor(PaletteUtils.findColor(context, this))
        }

        val hintColorCode = array.getInt(R.styleable.TranslatedEditTextDrView_theme_hint_color_code, 0)
        getThemeColorCodeById(hintColorCode)?.apply {
            setHintTextColor(PaletteUtils.findColor(context, this))
        }

        // The TypedArray must not be read after recycle, so every attribute is read above this
        // line.
        array.recycle()
    }

    /**
     * Drops the old key's registration first so its action stops updating this view. The text is
     * cleared so an old translation does not stay visible when the new code is null or there is no
     * service.
     */
    fun changeTextTranslationCode(code: String?) {
        textTranslateCode?.let {
            translateService?.unregisterActionOnLanguageChanged(this, it)
        }

        setText("")
        textTranslateCode = code
        code?.let {
            translateService?.executeAndRegisterActionOnLanguageChanged(this, it) {
                setText(it)
            }
        }
    }

    /**
     * Same steps as changeTextTranslationCode, applied to the hint.
     */
    fun changeHintTranslationCode(code: String?) {
        hintTranslateCode?.let {
            translateService?.unregisterActionOnLanguageChanged(this, it)
        }

        hint = ""
        hintTranslateCode = code
        code?.let {
            translateService?.executeAndRegisterActionOnLanguageChanged(this, it) {
                hint = it
            }
        }
    }

    /**
     * Registers the keys read from XML, or set before attach, each time the view enters a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        textTranslateCode?.let {
            translateService?.executeAndRegisterActionOnLanguageChanged(this, it) {
                setText(it)
            }
        }
        hintTranslateCode?.let {
            translateService?.executeAndRegisterActionOnLanguageChanged(this, it) {
                hint = it
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters this view's actions only; the null checks make a view with no codes do
        // nothing here.
        textTranslateCode?.let {
            translateService?.unregisterActionOnLanguageChanged(this, it)
        }
        hintTranslateCode?.let {
            translateService?.unregisterActionOnLanguageChanged(this, it)
        }
    }
}
