/*
 * A tab item with an icon, a translatable label and a notification marker, configured from XML
 * attributes in its constructor. refreshView tints the icon and label with tintColor when active
 * is true and with inactiveColor otherwise. It runs whenever active changes and whenever a palette
 * callback delivers a new color. While the view is attached, the palette service may push updated
 * colors for the theme color codes read from attributes. Detaching unregisters that view.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import org.koin.core.component.KoinComponent
import ru.velnevan.base.R
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.THEME_COLORS
import ru.velnevan.data.api.network.models.getThemeColorCodeById
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.services.mobile_palette.MobilePaletteService
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor

class TabBarItemDrView : RelativeLayout, KoinComponent {
    // Resolved lazily from the root Koin scope; null if the dependency is unavailable
    private val flavorsProvider: FlavorsProvider? by lazy {
        try {
            getKoin().scopeRegistry.rootScope.get<FlavorsProvider>()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * This uses the same guarded root-scope lookup as flavorsProvider. When it is null, no theme
     * callbacks are registered and both colors keep their initial values.
     */
    private val themeService: MobilePaletteService? by lazy {
        try {
            getKoin().scopeRegistry.rootScope.get<MobilePaletteService>()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    /**
     * This initializer runs during construction, so it triggers the lazy flavorsProvider lookup.
     * The DOCTOR_NEAR flavor picks ACCENT4; any other flavor, or a missing provider, picks LEAD2.
     */
    private var tintColor: Int = if (flavorsProvider?.flavor == Flavor.DOCTOR_NEAR) PaletteUtils.findColor(context, ColorCodes.ACCENT4) else PaletteUtils.findColor(context, ColorCodes.LEAD2)
    private var inactiveColor: Int = context.getColorCompat(R.color.coal_4)
    private val tvText: TranslatableTextDrView
    private val ivIcon: ImageView
    private val vNotification: View

    /**
     * Each code stays null when the THEME_COLORS lookup yields nothing, and a null code skips
     * registration for that color.
     */
    private var tintColorCode: String? = null
    private var inactiveColorCode: String? = null

    var text: String?
        get() = tvText.text.toString()
        set(value) { tvText.text = value }

    /**
     * The setter recolors at once, so the value set in the constructor is applied before the view
     * is attached.
     */
    var active: Boolean = false
        set(value) { field = value; refreshView() }

    var notifications: Boolean = false
        set(value) { field = value; setNotificationEnabled(value) }

    /**
     * This renames the function for the same JVM signature clash as the property's setter.
     */
    @JvmName("assignNotifications")
    fun setNotifications(notifications: Boolean) { this.notifications = notifications }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        inflate(context, ru.velnevan.views.R.layout.v_dr_tab_bar_item, this)

        tvText = findViewById(ru.velnevan.views.R.id.tvText)
        ivIcon = findViewById(ru.velnevan.views.R.id.ivIcon)
        vNotification = findViewById(ru.velnevan.views.R.id.vNotification)

        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
        setBackgroundResource(outValue.resourceId)

        val ta = context.theme.obtainStyledAttributes(attributeSet, R.styleable.TabBarItemDrView, 0, 0)
        text = ta.getString(R.styleable.TabBarItemDrView_dr_text)
        val ivIconResId = ta.getResourceId(R.styleable.TabBarItemDrView_dr_icon, 0)
        // A resource id of 0 means the attribute is absent, so the inflated layout's icon is left
        // unchanged.
        if (ivIconResId != 0)
            setIcon(ivIconResId)
        // These setters touch child views, so they must run after the findViewById assignments
        // above.
        active = ta.getBoolean(R.styleable.TabBarItemDrView_dr_active, false)
        notifications = ta.getBoolean(R.styleable.TabBarItemDrView_dr_notifications, false)
        // The stored integer, 0 when unset, is mapped to a code and then to a theme color key.
        val code1 = getThemeColorCodeById(ta.getInt(R.styleable.TabBarItemDrView_theme_icon_tint_color_code, 0))
        this.tintColorCode = THEME_COLORS[code1]
        val code2 = getThemeColorCodeById(ta.getInt(R.styleable.TabBarItemDrView_theme_inactive_color_code, 0))
        this.inactiveColorCode = THEME_COLORS[code2]
        val localeCode = ta.getString(R.styleable.TabBarItemDrView_locale_code_text)
        if (localeCode != null)
            tvText.changeTextTranslationCode(localeCode)
        // The TypedArray must be recycled once all attributes have been read.
        ta.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each callback stores the delivered color and then recolors through refreshView. Both
        // registrations use this view as the key that onDetachedFromWindow passes when
        // unregistering.
        tintColorCode?.let { code ->
            themeService?.executeAndRegisterActionOnThemeChanged(this, code) { tintColor = it; refreshView() }
        }
        inactiveColorCode?.let { code ->
            themeService?.executeAndRegisterActionOnThemeChanged(this, code) { inactiveColor = it; refreshView() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        themeService?.unregisterActionOnThemeChanged(this)
    }

    private fun setIcon(iconRes: Int) = ivIcon.setImageResource(iconRes)

    private fun setNotificationEnabled(enabled: Boolean) = vNotification.goneIf(!enabled)

    private fun refreshView() {
        ivIcon.setTintColor(if (active) tintColor else inactiveColor)
        tvText.setTextColor(if (active) tintColor else inactiveColor)
    }
}
