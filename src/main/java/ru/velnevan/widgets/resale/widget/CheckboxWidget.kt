/*
 * Renders a resale card with an HTML title and description, an optional rounded image and a
 * tap-to-toggle check icon, taking its data from a ResaleCardPresModel. Child views are found once
 * in init; setData fills them and replaces the click listener, so the same instance can be bound
 * again. The toggle state is kept in the checkBox field, changed only by checkBox(value), and
 * reset to unchecked on every bind.
 */
package ru.velnevan.widgets.resale.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.resale.ResaleCardPresModel

class CheckboxWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {
    private lateinit var cvImage: CardView
    private lateinit var ivImage: AppCompatImageView
    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var bCheck: DrImageView
    private lateinit var tvDescription: TranslatableTextDrView
    /**
     * Holds the state the next click will report, which is the opposite of the icon currently
     * shown.
     */
    private var checkBox = true

    init {
        inflate(context, R.layout.w_resale_checkbox, this)
        cvImage = findViewById(R.id.cvImage)
        ivImage = findViewById(R.id.ivImage)
        tvTitle = findViewById(R.id.tvTitle)
        bCheck = findViewById(R.id.bCheck)
        tvDescription = findViewById(R.id.tvDescription)
    }

    override fun setData(item: ItemData) {
        val data = item as ResaleCardPresModel

        tvTitle.setHtmlText(data.title)
        tvDescription.setHtmlText(data.description)
        tvDescription.goneIf(data.description.isNullOrEmpty())

        ivImage.apply {
            // Cancelling any pending load and blanking the drawable stops a rebound view from
            // showing the previous card's image, even when the new URL is empty.
            Glide.with(context).clear(this)
            setImageDrawable(null)
            if (data.imageUrl.isNullOrEmpty().not()) {
                Glide.with(context)
                        .load(data.imageUrl)
                        .transform(
                                CenterCrop(),
                                RoundedCorners(dp(16, this.context))
                        )
                        .transition(
                                DrawableTransitionOptions.withCrossFade()
                        )
                        .into(this)
            }
        }
        ivImage.goneIf(data.imageUrl.isNullOrEmpty())
        cvImage.goneIf(data.imageUrl.isNullOrEmpty())

        // Example: this leaves the icon unchecked and the field true; the first click reports true
        // and shows checked, and the second reports false and shows unchecked.
        checkBox(false)
        bCheck.setOnClickListener {
            data.onCheckBox(data.id,checkBox)
            // Runs after the callback, so the callback sees the new state before the icon changes.
            checkBox(checkBox)
        }
    }

    // Shows the given state and stores the opposite one for the next click
    private fun checkBox(value: Boolean){
        bCheck.setImageDrawable(
                if (value)
                    context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_check_boxes_yes)
                else
                    context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_check_box_no)
        )
        checkBox = !value
    }
}
