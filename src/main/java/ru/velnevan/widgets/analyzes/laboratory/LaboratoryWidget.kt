/*
 * Binds a LaboratoryPresModel into an inflated laboratory row that shows the name, address, work
 * time, metro stations, price and a round icon. Construction first inflates the layout and then
 * looks up the child views once. setData fills those views and shows or hides each optional block
 * depending on whether its data is present. Stations are turned into MetroItemWidget entries for a
 * nested ListWidget. A click on the row reports the laboratory id through the model's onClick.
 */
package ru.velnevan.widgets.analyzes.laboratory

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.metro.MetroItemWidget
import ru.velnevan.widgets.metro.MetroPresModel

class LaboratoryWidget(
        context: Context,
        attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    /**
     * Inflates the layout into this view. This block must come before the second init block,
     * because Kotlin runs init blocks in declaration order and findViewById would otherwise find
     * none of the lateinit views.
     */
    init {
        LinearLayout.inflate(context, R.layout.w_item_laboratory_list, this)
    }

    private lateinit var ivIcon: AppCompatImageView
    private lateinit var tvLabName: TranslatableTextDrView
    private lateinit var tvAddress: TranslatableTextDrView
    private lateinit var rvMetroItems: ListWidget
    private lateinit var tvWorkTime: TranslatableTextDrView
    private lateinit var price: TranslatableTextDrView
    private lateinit var cvMetro: LinearLayout
    private lateinit var cvWorkTime: LinearLayout
    private lateinit var cvPrice: LinearLayout

    init {
        ivIcon = findViewById(R.id.ivIcon)
        tvLabName = findViewById(R.id.tvLabName)
        tvAddress = findViewById(R.id.tvAddress)
        rvMetroItems = findViewById(R.id.rvMetroItems)
        tvWorkTime = findViewById(R.id.tvWorkTime)
        price = findViewById(R.id.price)
        cvMetro = findViewById(R.id.cvMetro)
        cvWorkTime = findViewById(R.id.cvWorkTime)
        cvPrice = findViewById(R.id.cvPrice)
    }

    override fun setData(item: ItemData) {
        this.apply {
            // Any other ItemData throws ClassCastException here; after this line, item is
            // smart-cast for the rest of the block.
            item as LaboratoryPresModel

            tvLabName.setText(item.name)

            // Views are shown when their data is present and hidden otherwise, so a recycled row
            // never keeps the previous laboratory's address, work time or stations visible.
            if (!item.address.isNullOrEmpty()) {
                tvAddress.setText(item.address)
                tvAddress.visible()
            } else {
                tvAddress.goneIf(true)
            }

            if (!item.workTime.isNullOrEmpty()) {
                tvWorkTime.setText(item.workTime)
                cvWorkTime.visible()
            } else {
                cvWorkTime.goneIf(true)
            }

            if (!item.stations.isNullOrEmpty()) {
                // This line is reached only with a non-empty list, so the nested list always gets
                // at least one MetroItemWidget.
                rvMetroItems.setDataHideProgress(item.stations.mapData())
                cvMetro.visible()
            } else {
                cvMetro.goneIf(true)
            }

            // Price block is hidden for telecheckup laboratories and shown otherwise, so like
            // the blocks above it is reset on every bind.
            cvPrice.goneIf(item.telecheckup)

            // The text is set even when the price block is hidden, so it is already current if a
            // later bind shows the block.
            price.setText(item.price)

            // The same placeholder is used while loading, after a failed load and when picture is
            // null; the image is sized square from 48.dp(context) and cropped to a circle.
            Glide.with(context)
                    .load(item.picture)
                    .override(48.dp(context))
                    .circleCrop()
                    .placeholder(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                    .error(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                    .fallback(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                    .into(ivIcon)

            // This replaces any listener from an earlier bind, so a click reports the id of the
            // laboratory bound now.
            setOnClickListener {
                item.onClick(item.id)
            }
        }
    }

    /**
     * Maps each station, in order, to a MetroItemWidget; an empty list gives an empty list.
     */
    private fun List<MetroPresModel>.mapData(): List<WidgetItem> = when {
        this.isNotEmpty() -> this.map { metroPresModel ->
            MetroItemWidget(metroPresModel)
        }
        else -> listOf()
    }

}
