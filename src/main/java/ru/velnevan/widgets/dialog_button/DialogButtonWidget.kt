/*
 * Inflates w_dialog_button into this LinearLayout and binds a MenuItemInfo to it. The item's text
 * fills the single TextView, colored with the palette's LEAD2 code, and a tap passes the model to
 * its onClick.
 */
package ru.velnevan.widgets.dialog_button

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class DialogButtonWidget : LinearLayout, Widget {

    private val tvText: TextView

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.w_dialog_button, this)
        tvText = findViewById(R.id.tvText)
    }

    override fun setData(item: ItemData) {
        // Any other ItemData type throws ClassCastException here.
        item as MenuItemInfo

        tvText.text = item.text
        // The color is looked up again through PaletteUtils on every bind instead of being stored
        // once.
        tvText.setTextColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))

        setOnClickListener {
            item.onClick.invoke(item)
        }

    }

}
