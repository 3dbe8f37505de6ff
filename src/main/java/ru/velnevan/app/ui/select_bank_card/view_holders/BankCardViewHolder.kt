/*
 * Renders one selectable bank card row from a SelectBankCardListItem.BankCard. bind shows a tinted
 * success icon when the card is selected, or an empty white circle with a gray outline otherwise.
 * It then loads the icon through Glide at 48 dp, fills the texts and routes taps to onClick with
 * the bound model. A recycled holder gets bind again, so each call overwrites the checker tint,
 * image and click listener left by the previous model.
 */
package ru.velnevan.app.ui.select_bank_card.view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import ru.velnevan.app.R
import ru.velnevan.app.ui.select_bank_card.SelectBankCardListItem
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.parseColor
import ru.velnevan.utils.setTintColor

class BankCardViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.i_select_bank_card_bank_card, parent, false)
    ) {

    private val ivChecker: ImageView = itemView.findViewById(R.id.ivChecker)
    private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val tvDiscount: TextView = itemView.findViewById(R.id.tvDiscount)
    private val tvNumber: TextView = itemView.findViewById(R.id.tvNumber)
    private val vgCard: ViewGroup = itemView.findViewById(R.id.vgCard)

    var onClick: (SelectBankCardListItem.BankCard) -> Unit = {}

    fun bind(model: SelectBankCardListItem.BankCard) {
        val grayColor = PaletteUtils.findColor(itemView.context, ColorCodes.COAL6)
        if(model.selected){
            ivChecker.setTintColor(grayColor)
            ivChecker.setImageResource(ru.velnevan.base.R.drawable.ic_success)
        } else {
            // Clearing the tint matters because a recycled holder may still carry the gray tint
            // from a selected card, which would recolor the white circle.
            ivChecker.setTintColor(null)
            ivChecker.setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor("#FFFFFF".parseColor())
                setStroke(2.dp(itemView.context), grayColor)
            })
        }

        Glide.with(ivImage)
            .load(model.icon)
            .override(48.dp(itemView.context))
            .transform(CenterCrop())
            .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .error(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .fallback(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
            .into(ivImage)

        tvTitle.text = model.title
        tvDiscount.text = model.discount
        // The discount view is hidden when the text is null or empty, so rows without a discount
        // take no space.
        tvDiscount.goneIf(model.discount.isNullOrEmpty())
        tvNumber.text = model.number
        vgCard.setOnClickListener { onClick(model) }
    }

}
