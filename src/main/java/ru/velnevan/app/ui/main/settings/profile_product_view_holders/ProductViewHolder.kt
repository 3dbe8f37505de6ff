/*
 * Inflates a product row, shows the bound item's name, and reports taps with that item through a
 * replaceable callback, so a tap carries a model only after bind has run.
 */
package ru.velnevan.app.ui.main.settings.profile_product_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.main.settings.ProfilePresModel

class ProductViewHolder(
    parent : ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_profile_product, parent, false)
) {

    private val tvTitle : TextView = itemView.findViewById(R.id.tvTitle)

    var onClicked : (item: ProfilePresModel.ProductListItem.ProductItem) -> Unit = {  }

    fun bind(model: ProfilePresModel.ProductListItem.ProductItem){
        with(itemView) {

            tvTitle.text = model.name

            // The listener is replaced on each bind, so a recycled row reports the item it was
            // last bound to, not an earlier one.
            setOnClickListener {
                onClicked.invoke(model)
            }

        }

    }

}
