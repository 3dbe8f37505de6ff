/*
 * Custom row view that inflates its own layout once, caches its child views in the constructor,
 * and refills them from a bank card model on every bind through the Widget interface. Because
 * recycled rows are rebound, each setData call overwrites the texts, image request, divider
 * visibility and click listener left by the previous model.
 */
package ru.velnevan.widgets.bank_card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class BankCardWidget (context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private val tvTitle: TextView
    private val tvNumber: TextView
    private val ivImage: ImageView
    private val vDivider: View

    init {
        inflate(context, R.layout.w_bank_card, this)

        tvTitle = findViewById(R.id.tvTitle)
        tvNumber = findViewById(R.id.tvNumber)
        ivImage = findViewById(R.id.ivImage)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {
        // Only a BankCardPresModel may be passed; any other ItemData type throws
        // ClassCastException here.
        val data = item as BankCardPresModel
        tvTitle.text = data.title
        tvNumber.text = data.number

        // The icon is loaded at 48dp and center-cropped; the same rounded placeholder shows while
        // loading, on load failure and when icon is null.
        Glide.with(context)
            .load(data.icon)
            .override(48.dp(context))
            .transform(CenterCrop())
            .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .error(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .fallback(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .into(ivImage)

        // The divider is gone for the last card, so no line trails the list.
        vDivider.goneIf(data.isLast)

        // Replaces any earlier listener, so a recycled view calls only the model it was last bound
        // to.
        setOnClickListener {
            data.onClick(data.id)
        }
    }
}
