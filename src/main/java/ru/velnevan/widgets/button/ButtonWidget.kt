package ru.velnevan.widgets.button

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private lateinit var tvButton: TextView

    init {
        inflate(context, R.layout.w_button, this)
        tvButton = findViewById(R.id.tvButton)
    }

    override fun setData(item: ItemData) {
        // Unchecked cast: any ItemData other than ButtonInfo throws ClassCastException here.
        val button = item as ButtonInfo

        tvButton.text = button.text
        // Only the inactive state sets colour and background, so a reused view keeps its inactive
        // look after an active item is bound to it.
        if(button.active.not()){
            tvButton.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR7))
            tvButton.setBackgroundResource(ru.velnevan.base.R.drawable.rectangle_filled_transperent_border_polarr4_radius_16dp)
        }
        // Reads onClick at tap time, so a handler assigned after setData still fires; the listener
        // is on the whole layout.
        setOnClickListener {
            button.onClick.invoke(button)

        }

    }
}
