package ru.velnevan.widgets.consultation.sign_up

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ConsultationCardWidget(context: Context, attrs: AttributeSet) :
        LinearLayout(context, attrs), Widget {

    private val ivImageIcon: AppCompatImageView by lazy { findViewById(R.id.ivImageIcon) }
    private val cwContent: LinearLayout by lazy { findViewById(R.id.cwContent) }
    private val tvTitle: TranslatableTextDrView by lazy { findViewById(R.id.tvTitle) }
    private val tvDescription: TranslatableTextDrView by lazy { findViewById(R.id.tvDescription) }
    private val ivCloseSmall: AppCompatImageView by lazy { findViewById(R.id.ivCloseSmall) }
    private val ivCloseBig: AppCompatImageView by lazy { findViewById(R.id.ivCloseBig) }

    init {
        inflate(context, R.layout.w_card_consultation, this)
    }

    override fun setData(item: ItemData) {
        item as ConsultationPresModel

        // With a null imageUrl the icon is cleared, so a reused view does not keep an earlier
        // image. Images are sized to 40dp with 3dp rounded corners.
        item.imageUrl?.let { url ->
            Glide
                    .with(context)
                    .load(url)
                    .override(dp(40, context))
                    .transform(CenterCrop(), RoundedCorners(dp(3, context)))
                    .into(ivImageIcon)
        } ?: Glide.with(context).clear(ivImageIcon)

        tvTitle.setText(item.title)
        tvDescription.setText(item.description)

        setOnClickListener {
            item.onClick(item)
        }
        // Exactly one close icon shows: the small one while inactive, the big one while active.
        goneIf(ivCloseSmall, !item.active)
        goneIf(ivCloseBig, item.active)


        // Inactive items get the border background and active ones the layout's own, so a reused
        // view does not keep a previous look.
        cwContent.setBackgroundResource(if (item.active) ru.velnevan.base.R.drawable.rectangle_fill_white_radius_7dp else ru.velnevan.base.R.drawable.rectangle_filled_transperent_border_41b98e_radius_16dp)

        // Both close icons call the same handler; only their visibility differs.
        ivCloseSmall.setOnClickListener{
            item.onClose(item)
        }
        ivCloseBig.setOnClickListener{
            item.onClose(item)
        }
    }
}
