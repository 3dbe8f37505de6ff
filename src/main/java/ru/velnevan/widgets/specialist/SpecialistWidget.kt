/*
 * Shows one specialist row: an icon loaded with Glide, a title and a divider. The constructor
 * inflates w_specialist and caches its views. setData must get a SpecialistPresModel and fills
 * those views from it.
 */
package ru.velnevan.widgets.specialist

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey

import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class SpecialistWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {
    private val ivIcon: DrView
    private val tvTitle: TranslatableTextDrView
    private val vDivider: DrView

    init {
        inflate(context, R.layout.w_specialist, this)
        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {
        item as SpecialistPresModel
        ivIcon.run {
            // Clearing the drawable first keeps the previous item's image from showing while Glide
            // starts the new load.
            setImageDrawable(null)
            item.imageUrl.let {
                // A null imageUrl still reaches Glide and gets the fallback drawable. The
                // time-based signature gives every load a new cache key, so cached results from
                // earlier binds are never reused.
                Glide.with(context)
                    .load(it)
                    .override(48.dp(context))
                    .placeholder(ru.velnevan.base.R.drawable.placeholder_product_specialist)
                    .error(ru.velnevan.base.R.drawable.placeholder_product_specialist)
                    .fallback(ru.velnevan.base.R.drawable.placeholder_product_specialist)
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .into(this)
            }
        }
        tvTitle.text = item.title
        // Only the item flagged as last drops its divider.
        vDivider.goneIf(item.isLast)
    }
}
