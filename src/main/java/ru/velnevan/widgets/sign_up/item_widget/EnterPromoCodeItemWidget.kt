/*
 * Inflates the promo code view once, and on setData makes the whole layout clickable, so a tap
 * calls the bound EnterPromoCodeData's onClick.
 */
package ru.velnevan.widgets.sign_up.item_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.sign_up.EnterPromoCodeData

class EnterPromoCodeItemWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.i_enter_promo_code, this)
    }

    override fun setData(item: ItemData) {
        // Any other ItemData type makes this cast throw ClassCastException, so callers must pass
        // EnterPromoCodeData.
        item as EnterPromoCodeData
        setOnClickListener {
            (item as EnterPromoCodeData).onClick.invoke()
        }
    }

}
