/*
 * Inflates a row that shows an analysis's title, time to done and price, and binds an
 * AnalysisPresModel to it. setData fills the texts, sets the add and delete buttons from isAdd,
 * and installs listeners that call the model's callbacks with its id. Each setData call replaces
 * the listeners set before it, so a reused view only forwards clicks for the item it was last
 * given.
 */
package ru.velnevan.widgets.analyzes.analysis

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class AnalysisWidget(context: Context, attrs: AttributeSet): LinearLayout(context, attrs), Widget {

    private var tvTitle: TranslatableTextDrView
    private lateinit var tvTimeToDone: TranslatableTextDrView
    private lateinit var price: TranslatableTextDrView
    private lateinit var tvDeleteBasket: TranslatableTextDrView
    private lateinit var tvAddBasket: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_analysis_item, this)

        tvTitle = findViewById(R.id.tvTitle)
        tvTimeToDone = findViewById(R.id.tvTimeToDone)
        price = findViewById(R.id.price)
        tvDeleteBasket = findViewById(R.id.tvDeleteBasket)
        tvAddBasket = findViewById(R.id.tvAddBasket)
    }

    override fun setData(item: ItemData) {
        // The cast is unchecked, so any other ItemData type throws ClassCastException.
        item as AnalysisPresModel
        tvTitle.setText(item.name)
        tvTimeToDone.setText(item.timeToDone)
        price.setText(item.price)

        updateButtonStatus(item.isAdd)

        tvDeleteBasket.setOnClickListener {
            item.deleteClick(item.id)
            // The buttons are flipped here right after the callback runs, but the model's isAdd is
            // not changed.
            this.updateButtonStatus(false)
        }

        tvAddBasket.setOnClickListener {
            item.onAddClick(item.id)
            this.updateButtonStatus(true)
        }

        setOnClickListener { item.onClick(item.id, item.name) }
    }

    private fun updateButtonStatus(visible: Boolean){
        tvDeleteBasket.goneIf(!visible)
        tvAddBasket.goneIf(visible)
    }
}
