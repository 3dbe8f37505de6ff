/*
 * Renders one guarantee entry as a card. The constructor inflates w_guarantee_item and caches its
 * views. setData shows the description and makes the card pass the model itself to the model's
 * onClick.
 */
package ru.velnevan.widgets.guarantee

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class GuaranteeItemWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var llCard: LinearLayout
    private lateinit var tvDescription: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_guarantee_item, this)
        tvTitle = findViewById(R.id.tvTitle)
        llCard = findViewById(R.id.llCard)
        tvDescription = findViewById(R.id.tvDescription)
    }

    override fun setData(item: ItemData) {
        val model = (item as GuaranteePresModel)
        tvDescription.setText(model.description)
        // The listener is on llCard rather than on the whole widget, so only taps on the card fire
        // it. Each bind replaces the previous listener.
        llCard.setOnClickListener { item.onClick(item) }
    }
}
