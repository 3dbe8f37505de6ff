/*
 * Inflates the add-product row and forwards every tap on the whole row to a replaceable callback.
 */
package ru.velnevan.app.ui.main.settings.profile_product_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R

class AddProductViewHolder(
    parent : ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_profile_product_add, parent, false)
) {

    /**
     * Starts as a no-op and is read at tap time, so the adapter can assign it after construction.
     */
    var onClicked : () -> Unit = {  }

    init {
        itemView.setOnClickListener {
            onClicked.invoke()
        }
    }

}
