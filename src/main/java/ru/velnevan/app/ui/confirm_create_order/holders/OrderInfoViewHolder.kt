/*
 * Renders one order summary row: a round icon holder, a photo, a title and two optional lines of
 * text. The holder's colours come from the palette once, at construction. bind then sets the
 * placeholder image, loads or clears the photo with Glide, and fills the texts. Blank optional
 * texts are hidden, and the title weight comes from the model.
 */
package ru.velnevan.app.ui.confirm_create_order.holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_order.OrderItemPresModel
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor

internal class OrderInfoViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.i_order_item_info, parent, false)) {

    private val vgIconWrapper = itemView.findViewById<ViewGroup>(R.id.vgIconWrapper)
    private val ivIconPlaceholder = itemView.findViewById<ImageView>(R.id.ivIconPlaceholder)
    private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val tvSubTitle = itemView.findViewById<TextView>(R.id.tvSubTitle)
    private val tvAdditionalText = itemView.findViewById<TextView>(R.id.tvAdditionalText)

    /**
     * Set once per holder because the colours do not depend on the model; bind changes only the
     * image inside.
     */
    init {
        vgIconWrapper.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(PaletteUtils.findColor(vgIconWrapper.context, ColorCodes.LEAD1))
        }
        ivIconPlaceholder.setTintColor(PaletteUtils.findColor(ivIconPlaceholder.context, ColorCodes.LEAD2))
    }

    fun bind(model: OrderItemPresModel.InfoPresModel) = with(itemView) {

        // When imageRes is null, the placeholder keeps whatever image an earlier bind of this
        // reused holder set.
        model.imageRes?.let(ivIconPlaceholder::setImageResource)

        // The photo is loaded unless this is a doctor-on-duty item with neither patient nor clinic
        // set; in that case any pending load is cancelled and ivImage is cleared.
        if (!model.doctorDuty || model.patient || model.clinic) {
            // The photo is decoded at 40 dp and cropped to a circle.
            Glide.with(context)
                .load(model.image)
                .override(40.dp(context))
                .circleCrop()
                .into(ivImage)
        } else {
            // Without clearing, a reused holder would keep showing the photo from the row it
            // showed before.
            Glide.with(context).clear(ivImage)
        }

        tvTitle.setText(model.title)
        tvSubTitle.setText(model.subTitle)
        // Gone for null or blank text, so a subtitle of "  " hides the view; setText still runs
        // first.
        goneIf(tvSubTitle, model.subTitle.isNullOrBlank())

        // Both branches set a font, so a reused holder does not keep the bold title of a previous
        // row.
        tvTitle.typeface = ResourcesCompat.getFont(
            context,
            if (model.isTitleBold) ru.velnevan.base.R.font.bold else ru.velnevan.base.R.font.medium
        )

        tvAdditionalText.setText(model.additionalText)
        // Same rule as the subtitle: null or blank text hides the view.
        goneIf(tvAdditionalText, model.additionalText.isNullOrBlank())
    }
}
