/*
 * Shows a price and an action button. setData writes the price text and sends button taps to the
 * model's onClick.
 */
package ru.velnevan.widgets.price

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class PriceItemWidget(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget {

    private var tvPrice: TranslatableTextDrView
    private var bAction: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_price_item, this)
        tvPrice = findViewById(R.id.tvPrice)
        bAction = findViewById(R.id.bAction)
    }


    override fun setData(item: ItemData) {

        // Any ItemData other than PricePresModel throws ClassCastException here.
        item as PricePresModel

        tvPrice.setText(item.price)

        // Only the button fires the callback, not the whole row. Rebinding replaces the listener
        // with one for the new item.
        bAction.setOnClickListener {
            (item as PricePresModel).onClick()
        }

    }
}
