/*
 * Row that offers to add a medcard: it inflates the add-item layout, shows an optional subtitle
 * and forwards taps to the onClicked property.
 */
package ru.velnevan.app.ui.select_medcard.medcards_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.select_medcard.MedcardsItemsPresModel
import ru.velnevan.utils.goneIf

class AddMedcardViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.i_select_medcard_add, parent, false)) {

    private val tvSubTitle: TextView = itemView.findViewById(R.id.tvSubTitle)

    /**
     * Defaults to a no-op so a click before the owner assigns a handler does nothing.
     */
    var onClicked: () -> Unit = {}

    init {
        // The listener reads onClicked at click time, so a handler assigned after construction, or
        // replaced later, is the one that runs.
        itemView.setOnClickListener { onClicked() }
    }

    fun bind(model: MedcardsItemsPresModel.AddMedcard) {
        tvSubTitle.text = model.subTitle
        // The visibility helper gets true for a null or blank subtitle such as "   ", and false
        // for any visible text.
        tvSubTitle.goneIf(model.subTitle.isNullOrBlank())
    }
}
