/*
 * Builds the list row that offers adding a new bank card: it inflates its layout, paints a round
 * icon backdrop in a palette color, and forwards taps on the card to a replaceable callback.
 */
package ru.velnevan.app.ui.select_bank_card.view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils

class AddBankCardViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.i_select_bank_card_add_bank_card, parent, false)
    ) {

    private val vgIconBackground: ViewGroup = itemView.findViewById(R.id.vgIconBackground)
    private val vgCard: CardView = itemView.findViewById(R.id.vgCard)

    var onClick: () -> Unit = {}

    init {
        vgIconBackground.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(PaletteUtils.findColor(vgIconBackground.context, ColorCodes.LEAD1))
        }
        // The listener reads onClick only when a tap happens, so a callback assigned after
        // construction is the one that runs.
        vgCard.setOnClickListener { onClick() }
    }
}
