/*
 * RecyclerView adapter for the bank-card picker list. Each SelectBankCardListItem picks a view
 * type, the view type picks the holder class, and binding gives the holder the matching click
 * callback. The callbacks are copied into holders at bind time, so they should be set before the
 * list is bound.
 */
package ru.velnevan.app.ui.select_bank_card

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.select_bank_card.view_holders.AddBankCardViewHolder
import ru.velnevan.app.ui.select_bank_card.view_holders.BankCardViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

internal class BankCardRecyclerViewAdapter : BaseDataAdapter<SelectBankCardListItem, RecyclerView.ViewHolder>() {

    companion object {

        /**
         * These values are only internal keys linking getItemViewType to onCreateViewHolder, so
         * any two distinct integers would work.
         */
        private const val VIEW_TYPE_BANK_CARD = 1
        private const val VIEW_TYPE_ADD_BANK_CARD = 2

    }

    /**
     * Defaults to a no-op. Because bind copies this lambda into each holder, replacing it later
     * only affects holders bound afterwards.
     */
    var onBankCardClicked: (SelectBankCardListItem.BankCard) -> Unit = { }

    var onAddBankCardClicked: () -> Unit = { }

    /**
     * The when is exhaustive over the sealed item type, so adding a new subclass forces a new view
     * type here.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]

        return when (item) {
            is SelectBankCardListItem.BankCard -> VIEW_TYPE_BANK_CARD
            is SelectBankCardListItem.AddBankCard -> VIEW_TYPE_ADD_BANK_CARD
        }
    }

    /**
     * Only the two constants are ever returned by getItemViewType, so the else branch fires only
     * on an inconsistent type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {

                VIEW_TYPE_BANK_CARD -> BankCardViewHolder(parent)
                VIEW_TYPE_ADD_BANK_CARD -> AddBankCardViewHolder(parent)

                else -> throw IllegalArgumentException("Unknown view type: $viewType")
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = data[position]

        // The holder gets its callback before bind receives the card data.
        if(item is SelectBankCardListItem.BankCard && holder is BankCardViewHolder) {

            holder.onClick = onBankCardClicked
            holder.bind(item)

        }

        else if(holder is AddBankCardViewHolder) {

            // The add-card row shows no item data, so only its click callback is set.
            holder.onClick = onAddBankCardClicked

        }
    }

}
