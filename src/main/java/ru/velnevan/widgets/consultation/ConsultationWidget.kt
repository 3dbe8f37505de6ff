/*
 * Binds a ConsultationPresModel to an inflated row that shows its title and date, with a divider
 * toggled by isLast. Clicking anywhere on the row passes the bound model to its onClick.
 */
package ru.velnevan.widgets.consultation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ConsultationWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_consultation, this)
    }

    private val tvTitle = findViewById<TextView>(R.id.tvTitle)
    private val tvDate = findViewById<TextView>(R.id.tvDate)
    private val vDivider = findViewById<View>(R.id.vDivider)

    override fun setData(item: ItemData) {
        // Throws ClassCastException for any other ItemData.
        item as ConsultationPresModel
        tvTitle.text = item.title
        tvDate.text = item.date
        vDivider.goneIf(item.isLast)
        // Replaces the previous listener, so a recycled row reports only its latest model.
        setOnClickListener {
            item as ConsultationPresModel
            item.onClick(item)
        }
    }
}
