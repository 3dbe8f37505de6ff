/*
 * Inflates w_country into this LinearLayout and binds a CountryPresModel to it. The title and
 * phone code go into two text views, isLast drives the divider through goneIf, and a tap calls the
 * model's onClick with that same model.
 */
package ru.velnevan.widgets.countries

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class CountryWidget : LinearLayout, Widget {

    private val tvTitle: TextView
    private val tvPhoneCode: TextView
    private val vDivider: View

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.w_country, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvPhoneCode = findViewById(R.id.tvPhoneCode)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {

        // Any other ItemData type throws ClassCastException here; after this line, item is
        // smart-cast.
        item as CountryPresModel

        tvTitle.text = item.title
        tvPhoneCode.text = item.phoneCode
        vDivider.goneIf(item.isLast)
        // Each bind replaces the previous listener, so a reused view reports the model it was
        // bound to last.
        setOnClickListener {
            item.onClick.invoke(item)
        }

    }

}
