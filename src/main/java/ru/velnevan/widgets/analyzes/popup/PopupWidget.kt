/*
 * Binds a LaboratoryPresModel into a popup card for one laboratory, showing the name, address,
 * work time, metro stations, price and a round icon. Construction inflates the layout and then
 * finds the child views. setData fills them and shows each optional block only when its data is
 * present. Unlike the row in LaboratoryWidget, clicks come from two buttons: one reports the
 * laboratory id through onClick, and the other calls onClickClose.
 */
package ru.velnevan.widgets.analyzes.popup

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import ru.velnevan.utils.dp
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryPresModel
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.metro.MetroItemWidget
import ru.velnevan.widgets.metro.MetroPresModel

class PopupWidget(
        context: Context,
        attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    /**
     * This block runs before the findViewById block below, because init blocks run in declaration
     * order.
     */
    init {
        LinearLayout.inflate(context, R.layout.w_item_popup, this)
    }

    private lateinit var ivIcon: AppCompatImageView
    private lateinit var tvLabName: TranslatableTextDrView
    private lateinit var bClose: DrImageView
    private lateinit var tvAddress: TranslatableTextDrView
    private lateinit var rvMetroItems: ListWidget
    private lateinit var tvWorkTime: TranslatableTextDrView
    private lateinit var price: TranslatableTextDrView
    private lateinit var cvMetro: LinearLayout
    private lateinit var cvWorkTime: LinearLayout
    private lateinit var bSelectLaboratory: TranslatableTextDrView

    init {
        ivIcon = findViewById(R.id.ivIcon)
        tvLabName = findViewById(R.id.tvLabName)
        bClose = findViewById(R.id.bClose)
        tvAddress = findViewById(R.id.tvAddress)
        rvMetroItems = findViewById(R.id.rvMetroItems)
        tvWorkTime = findViewById(R.id.tvWorkTime)
        price = findViewById(R.id.price)
        cvMetro = findViewById(R.id.cvMetro)
        cvWorkTime = findViewById(R.id.cvWorkTime)
        bSelectLaboratory = findViewById(R.id.bSelectLaboratory)
    }

    override fun setData(item: ItemData) {
        this.apply {
            // Any other ItemData throws ClassCastException here.
            item as LaboratoryPresModel

            tvLabName.setText(item.name)

            if (!item.address.isNullOrEmpty()) {
                tvAddress.setText(item.address)
                tvAddress.visible()
            }

            if (!item.workTime.isNullOrEmpty()) {
                tvWorkTime.setText(item.workTime)
                cvWorkTime.visible()
            }

            // Stations become MetroItemWidget entries for the nested list, which is set only when
            // there is at least one station.
            if (!item.stations.isNullOrEmpty()) {
                rvMetroItems.setDataHideProgress(item.stations.mapData())
                cvMetro.visible()
            }

            price.setText(item.price)

            // The same placeholder is used for loading, for a failed load and for a null picture;
            // the image is sized from 48.dp(context) and cropped to a circle.
            Glide.with(context)
                    .load(item.picture)
                    .override(48.dp(context))
                    .circleCrop()
                    .placeholder(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                    .error(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                    .fallback(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                    .into(ivIcon)

            // Each bind replaces this button's listener, so it reports the id of the laboratory
            // shown now.
            bSelectLaboratory.setOnClickListener {
                item.onClick(item.id)
            }

            // Calls whatever onClickClose the model holds; if it was never assigned, its default
            // does nothing.
            bClose.setOnClickListener {
                item.onClickClose.invoke()
            }

        }
    }

    /**
     * Keeps the station order; an empty list maps to an empty list.
     */
    private fun List<MetroPresModel>.mapData(): List<WidgetItem> = when {
        this.isNotEmpty() -> this.map { metroPresModel ->
            MetroItemWidget(metroPresModel)
        }
        else -> listOf()
    }

}
