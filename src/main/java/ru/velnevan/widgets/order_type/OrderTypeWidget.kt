/*
 * Draws an OrderType as a row. The layout is inflated once, in the constructor. Each call to
 * setData then fills the row for the item being bound. The icon and its oval background take their
 * colors from the palette. The divider is hidden on the last row, and a tap anywhere on the row
 * passes the item to its own onClick.
 */
package ru.velnevan.widgets.order_type

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class OrderTypeWidget(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget {

    private var vgAvatarBackground: ViewGroup
    private var ivIcon: ImageView
    private var tvTitle: TextView
    private var tvSubTitle: TextView
    private var vDivider: View

    init {
        inflate(context, R.layout.w_order_type, this)
        vgAvatarBackground = findViewById(R.id.vgAvatarBackground)
        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        tvSubTitle = findViewById(R.id.tvSubTitle)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {

        // Throws ClassCastException if any other kind of ItemData is bound here.
        item as OrderType

        vgAvatarBackground.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)

        // Id 2 gets the clinic icon, and every other id gets the online icon.
        ivIcon.setImageResource(if (item.id == 2L) ru.velnevan.base.R.drawable.ic_clinic else ru.velnevan.base.R.drawable.ic_online)

        ivIcon.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))

        tvTitle.setText(item.title)
        tvSubTitle.setText(item.price)

        vDivider.goneIf(item.isLast)

        // Each bind replaces the listener, so a recycled row calls back only the item bound most
        // recently.
        setOnClickListener {
            (item as OrderType).onClick(item as OrderType)
        }
    }
}
