/*
 * Compound view that stacks a title over a text line and adds a divider and an optional right
 * icon, configured from XML attributes or setters. The init block inflates the layout into this
 * LinearLayout, caches the child views, then applies attributes. The properties and setters all
 * delegate to those cached children, so the children must be found before any attribute is
 * applied. Title and hint can also be bound to translation codes, and colors are resolved through
 * PaletteUtils.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import ru.velnevan.data.api.network.models.getThemeColorCodeById
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.gone
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.visible
import ru.velnevan.base.R as BaseR

class TextViewWithTitleDrView(
    context: Context,
    attributeSet: AttributeSet? = null,
) : LinearLayout(context, attributeSet) {

    private val tvTitle: TranslatableTextDrView
    private val tvText: TranslatableTextDrView
    private val vDivider: View
    private val ivRightIcon: ImageView

    /**
     * The getter converts the child's text, so it never returns null. After title = null, reading
     * title gives an empty string.
     */
    var title: String?
        get() = tvTitle.text.toString()
        set(value) = tvTitle.setText(value)

    var text: String?
        get() = tvText.text.toString()
        set(value) = tvText.setText(value)

    /**
     * The var title already produces a JVM setTitle(String), so this function needs a different
     * JVM name to avoid a signature clash. Kotlin callers still call it as setTitle.
     */
    @JvmName("assignTitle")
    fun setTitle(title: String?) { this.title = title }
    @JvmName("assignText")
    fun setText(text: String?) { this.text = text }

    /**
     * Unlike title and text, this getter returns null when no hint is set.
     */
    var hint: String?
        get() = tvText.hint?.toString()
        set(value) {
            tvText.hint = value
        }

    var dividerVisible: Boolean
        get() = vDivider.isVisible()
        set(value) = vDivider.invisibleIf(!value)

    init {
        inflate(context, R.layout.v_dr_text_view_with_title, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvText = findViewById(R.id.tvText)
        vDivider = findViewById(R.id.vDivider)
        ivRightIcon = findViewById(R.id.ivRightIcon)

        orientation = VERTICAL
        context.theme.obtainStyledAttributes(
            attributeSet,
            BaseR.styleable.TextViewWithTitleDrView,
            0,
            0,
        ).run {

            title = getString(BaseR.styleable.TextViewWithTitleDrView_dr_title)
            text = getString(BaseR.styleable.TextViewWithTitleDrView_dr_text)

            // An absent attribute yields 0, which is mapped to null so the icon view is hidden
            // instead of loading resource 0.
            val rightIconResId = getResourceId(BaseR.styleable.TextViewWithTitleDrView_dr_right_icon, 0)
            setRightIcon(if (rightIconResId == 0) null else rightIconResId)

            hint = getString(BaseR.styleable.TextViewWithTitleDrView_android_hint)
            // Defaults to true, so the divider shows unless the XML turns it off.
            dividerVisible =
                getBoolean(BaseR.styleable.TextViewWithTitleDrView_dr_divider_visible, true)
            // This runs after the literal title is set. changeTextTranslationCode clears the text
            // and registers the translated one, so a code overrides dr_title whenever a
            // translation service resolves. Without a service the call returns early and the
            // literal title stays.
            getString(BaseR.styleable.TextViewWithTitleDrView_locale_code_title)?.let {
                setTitleTranslationCode(it)
            }

            getString(BaseR.styleable.TextViewWithTitleDrView_locale_code_hint)?.let {
                setHintTranslationCode(it)
            }

            // A missing attribute reads as 0. When the lookup returns null, no color is set and
            // the layout's own color stays.
            getThemeColorCodeById(
                getInt(BaseR.styleable.TextViewWithTitleDrView_theme_title_color_code, 0)
            )?.let {
                setTitleColor(PaletteUtils.findColor(context, it))
            }

            getThemeColorCodeById(
                getInt(BaseR.styleable.TextViewWithTitleDrView_theme_text_color_code, 0)
            )?.let {
                setTextColor(PaletteUtils.findColor(context, it))
            }

            getThemeColorCodeById(
                getInt(BaseR.styleable.TextViewWithTitleDrView_theme_hint_color_code, 0)
            )?.let {
                setHintColor(PaletteUtils.findColor(context, it))
            }

            // Recycling hands the TypedArray back, so no attribute may be read after this line.
            recycle()
        }
    }

    fun setRightIcon(@DrawableRes iconRes: Int?) {
        if (iconRes != null) {
            ivRightIcon.setImageResource(iconRes)
            ivRightIcon.visible()
        } else {
            ivRightIcon.gone()
        }
    }

    fun setTitleTranslationCode(code: String?) {
        tvTitle.changeTextTranslationCode(code)
    }

    fun setHintTranslationCode(code: String?) {
        tvText.changeHintTranslationCode(code)
    }

    fun setTitleColor(@ColorInt color: Int) {
        tvTitle.setTextColor(color)
    }

    fun setTextColor(@ColorInt color: Int) {
        tvText.setTextColor(color)
    }

    fun setHintColor(@ColorInt color: Int) {
        tvText.setHintTextColor(color)
    }
}
