/*
 * Shows one host row: its title, with a check mark visible only for the current host. A click on
 * the row reports the host's title to the model's onClick.
 */
package ru.velnevan.widgets.host

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class HostWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private lateinit var tvTitle: TextView
    private lateinit var ivChecked: ImageView

    init {
        inflate(context, R.layout.w_host, this)
        tvTitle = findViewById(R.id.tvTitle)
        ivChecked = findViewById(R.id.ivChecked)
    }

    override fun setData(item: ItemData) {
        val model = (item as HostPresModel)
        tvTitle.text = model.title
        ivChecked.goneIf(!model.current)
        // The title is passed rather than the model, so the callback identifies the chosen host by
        // its title string.
        setOnClickListener { item.onClick(item.title) }
    }
}
