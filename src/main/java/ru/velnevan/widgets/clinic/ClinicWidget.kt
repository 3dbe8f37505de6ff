/*
 * Renders one clinic card with its name, address, rounded icon, rating badge, price and a nested
 * list of metro stations. The constructor inflates w_clinic and caches the child views. setData
 * refills all of them from a ClinicPresModel and sends taps to the model's onClick. Metro entries
 * pass through mapData, which wraps each one in a MetroItemWidget before they reach the
 * ListWidget.
 */
package ru.velnevan.widgets.clinic

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.metro.MetroItemWidget
import ru.velnevan.widgets.metro.MetroPresModel

class ClinicWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs),
    Widget {


    private var tvClinicName: TextView
    private var tvAddress: TextView
    private var ivIcon: ImageView
    private var tvRating: TextView
    private var tvPrice: TextView
    private var rvMetroItems: ListWidget

    init {

        inflate(context, R.layout.w_clinic, this)

        tvClinicName = findViewById(R.id.tvClinicName)
        tvAddress = findViewById(R.id.tvAddress)
        ivIcon = findViewById(R.id.ivIcon)
        tvRating = findViewById(R.id.tvRating)
        tvPrice = findViewById(R.id.tvPrice)
        rvMetroItems = findViewById(R.id.rvMetroItems)
    }

    /**
     * Expects a ClinicPresModel; any other ItemData makes the cast throw.
     */
    override fun setData(item: ItemData) {
        item as ClinicPresModel

        tvClinicName.text = item.name
        tvAddress.text = item.address

        // Requests the icon at 48.dp, center-cropped with 8.dp corners; the round clinic
        // placeholder shows while loading and if the load fails.
        Glide
            .with(context)
            .load(item.icon)
            .placeholder(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
            .error(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
            .fallback(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
            .override(48.dp(context))
            .transform(
                CenterCrop(),
                RoundedCorners(8.dp(context))
            )
            .into(ivIcon)

        tvRating.text = item.rating

        // A fresh badge drawable is built on every bind: LEAD2 fill from the palette, a 10.dp
        // corner radius and a 1.dp white border.
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        shape.cornerRadius = 10.dp(context).toFloat()
        shape.setStroke(1.dp(context), Color.parseColor("#ffffff"))
        tvRating.background = shape

        tvRating.goneIf(!item.isRatingBadgeVisible)

        // An empty metro list hides the list view, yet an empty list is still passed on, so
        // stations from an earlier bind are replaced.
        rvMetroItems.goneIf(item.metro.isEmpty())
        rvMetroItems.setDataHideProgress(mapData(item.metro))

        tvPrice.text = item.price

        setOnClickListener {
            (item as ClinicPresModel).onClick.invoke(item)
        }
    }


    /**
     * Null and empty input both yield an empty list; for example, two stations become two
     * MetroItemWidget entries in the same order.
     */
    private fun mapData(from: List<MetroPresModel>?): List<WidgetItem> {
        return from?.takeIf { it.isNotEmpty() }?.map {
            MetroItemWidget(it)
        } ?: listOf()
    }

}
