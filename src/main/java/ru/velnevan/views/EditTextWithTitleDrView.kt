/*
 * Builds a labelled input field: it inflates a layout holding a title view, an edit text and a
 * divider, stacks them vertically, and applies XML attributes for the title, text, input type,
 * divider, hint, translation codes and theme colours. The properties store nothing of their own
 * and read and write the inner views directly. For that reason, the inflate and findViewById calls
 * at the top of init must come before any property setter runs, since every setter dereferences
 * one of the inner views.
 */
package ru.velnevan.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.getThemeColorCodeById
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.isVisible
import ru.velnevan.base.R as BaseR

class EditTextWithTitleDrView(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {

    private val tvTitle: TranslatableTextDrView
    private val etText: TranslatedEditTextDrView
    private val vDivider: View

    /**
     * Reads back whatever tvTitle currently shows, converted to a String, so a title set through a
     * translation code is returned as well.
     */
    var title: String?
        get() = tvTitle.text.toString()
        set(value) {
            tvTitle.setText(value)
        }

    var text: String?
        get() = etText.text.toString()
        set(value) {
            etText.setText(value)
        }

    @JvmName("assignTitle")
    fun setTitle(title: String?) { this.title = title }
    @JvmName("assignText")
    fun setText(text: String?) { this.text = text }

    var hint: String?
        get() = etText.hint.toString()
        set(value) {
            etText.setHint(value)
        }

    /**
     * The getter asks the view itself, and the setter passes the negated flag to invisibleIf, so
     * false means the divider is hidden.
     */
    var dividerVisible: Boolean
        get() = vDivider.isVisible()
        set(value) = vDivider.invisibleIf(!value)

    /**
     * Exposes the inner EditText so callers can attach watchers, move focus or change IME options
     * that this wrapper doesn't forward.
     */
    val input: EditText
        get() = etText

    fun setTitleTranslationCode(code: String?) {
        tvTitle.changeTextTranslationCode(code)
    }

    fun setHintTranslationCode(code: String) {
        etText.changeHintTranslationCode(code)
    }

    fun setTitleColor(color: Int) {
        tvTitle.setTextColor(color)
    }

    fun setTextColor(color: Int) {
        etText.setTextColor(color)
    }

    fun setHintColor(color: Int) {
        etText.setHintTextColor(color)
    }

    init {
        inflate(context, R.layout.v_dr_edit_text_with_title, this)
        tvTitle = findViewById(R.id.tvTitle)
        etText = findViewById(R.id.etText)
        vDivider = findViewById(R.id.vDivider)

        orientation = VERTICAL

        val styledAttributes =
            context.theme.obtainStyledAttributes(
                attributeSet,
                BaseR.styleable.EditTextWithTitleDrView,
                0,
                0
            )

        // TypedArray.getString returns null when the attribute is absent, so an unset dr_title or
        // dr_text clears the inner view.
        title = styledAttributes.getString(BaseR.styleable.EditTextWithTitleDrView_dr_title)

        text = styledAttributes.getString(BaseR.styleable.EditTextWithTitleDrView_dr_text)

        // Falls back to plain text input when android:inputType is not given in XML.
        etText.inputType = styledAttributes.getInt(
            BaseR.styleable.EditTextWithTitleDrView_android_inputType,
            InputType.TYPE_CLASS_TEXT
        )

        // The divider is shown unless the XML sets dr_divider_visible to false.
        dividerVisible =
            styledAttributes.getBoolean(BaseR.styleable.EditTextWithTitleDrView_dr_divider_visible, true)

        hint = styledAttributes.getString(BaseR.styleable.EditTextWithTitleDrView_android_hint)

        // Translation codes apply only when the attribute exists. They come after the literal
        // title and hint, so they are the last to touch those views.
        styledAttributes.getString(BaseR.styleable.EditTextWithTitleDrView_locale_code_title)
            ?.let { setTitleTranslationCode(it) }

        styledAttributes.getString(BaseR.styleable.EditTextWithTitleDrView_locale_code_hint)
            ?.let { setHintTranslationCode(it) }

        // Each colour attribute defaults to 0 and is mapped by getThemeColorCodeById. If that
        // returns null, the colour call is skipped and the colour from the layout stays. The same
        // pattern repeats for the text and hint colours.
        styledAttributes.getInt(
            BaseR.styleable.EditTextWithTitleDrView_theme_title_color_code,
            0
        )
            .let { getThemeColorCodeById(it) }
            ?.let { setTitleColor(PaletteUtils.findColor(context, it)) }

        styledAttributes.getInt(
            BaseR.styleable.EditTextWithTitleDrView_theme_text_color_code,
            0
        )
            .let { getThemeColorCodeById(it) }
            ?.let { setTextColor(PaletteUtils.findColor(context, it)) }

        styledAttributes.getInt(
            BaseR.styleable.EditTextWithTitleDrView_theme_hint_color_code,
            0
        )
            .let { getThemeColorCodeById(it) }
            ?.let { setHintColor(PaletteUtils.findColor(context, it)) }

        // Every attribute read must come before recycle, because the TypedArray must not be used
        // after this call.
        styledAttributes.recycle()
    }

}
