/*
 * Inflates a cart row and binds an AnalysisBasketPresModel to it. Name, time to done and price go
 * to their text views. Tapping the delete view calls onClickDelete, and tapping the row calls
 * onClick, both with the item's id.
 */
package ru.velnevan.widgets.analyzes.analysys_backet

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class AnalysysBacketWidget(context: Context, attrs: AttributeSet): LinearLayout(context, attrs), Widget {

    private var text: TranslatableTextDrView
    private lateinit var tvTimeToDone: TranslatableTextDrView
    private lateinit var price: TranslatableTextDrView
    private lateinit var tvDelete: TranslatableTextDrView

    init {
        inflate(context,R.layout.w_analysis_basket_item, this)
        text = findViewById(R.id.tvTitle)
        tvTimeToDone = findViewById(R.id.tvTimeToDone)
        price = findViewById(R.id.price)
        tvDelete = findViewById(R.id.tvDelete)
    }

    override fun setData(item: ItemData) {
        // Any other ItemData type throws ClassCastException here.
        item as AnalysisBasketPresModel

        text.setText(item.name)
        // timeToDone defaults to null in the model, so this text may be null.
        tvTimeToDone.setText(item.timeToDone)
        price.setText(item.price)

        tvDelete.setOnClickListener { item.onClickDelete(item.id) }

        setOnClickListener { item.onClick(item.id) }
    }
}
