/*
 * Shows one laboratory row: a round icon plus title, address and working-hours texts. The
 * constructor inflates w_laboratory_item into this layout and caches the four views, which must
 * happen before setData reads them. setData then fills each view from a LaboratoryPresModel.
 */
package ru.velnevan.widgets.laboratory

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import ru.velnevan.utils.dp
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class LaboratoryItemWidget : LinearLayout, Widget{

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * These are assigned in init, so they are set before any setData call.
     */
    private lateinit var ivIcon: AppCompatImageView
    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var tvAddress: TranslatableTextDrView
    private lateinit var tvWorkTime: TranslatableTextDrView


    init {
        inflate(context,R.layout.w_laboratory_item,this)

        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        tvAddress = findViewById(R.id.tvAddress)
        tvWorkTime = findViewById(R.id.tvWorkTime)
    }

    override fun setData(item: ItemData) {
        // Any other ItemData type throws ClassCastException here.
        val laboratory = item as LaboratoryPresModel

        // The icon is requested at 48 dp and circle-cropped. placeholder_laboratory_icon covers
        // loading, a failed load and a null iconUrl.
        Glide.with(ivIcon.context)
            .load(laboratory.iconUrl)
            .override(dp(48,ivIcon.context))
            .circleCrop()
            .placeholder(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
            .error(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
            .fallback(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
            .into(ivIcon)

        tvTitle.setText(laboratory.title)
        tvAddress.setText(laboratory.address)
        tvWorkTime.setText(laboratory.workTimeDescription)
    }
}
