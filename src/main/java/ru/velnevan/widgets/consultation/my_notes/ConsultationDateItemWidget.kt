/*
 * Shows one date label: the constructor inflates i_consultation_date_widget into this LinearLayout
 * and finds tvDate, and each setData call copies a ConsultationDateData string into it.
 */
package ru.velnevan.widgets.consultation.my_notes

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ConsultationDateItemWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), Widget {

    private lateinit var text: TranslatableTextDrView

    init {
        inflate(context, R.layout.i_consultation_date_widget, this)

        text = findViewById(R.id.tvDate)
    }

    override fun setData(item: ItemData) {
        // The cast throws ClassCastException for any other ItemData, so this widget may only be
        // bound to ConsultationDateData.
        item as ConsultationDateData
        text.text = item.data
    }
}
