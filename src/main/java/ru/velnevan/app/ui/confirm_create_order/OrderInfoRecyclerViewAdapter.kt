/*
 * Shows an order's rows in a RecyclerView, with one holder kind each for info, communication
 * choice and agreements. getItemViewType maps each item subtype to an integer, and
 * onCreateViewHolder turns that integer back into a holder. onBindViewHolder fills the holder and
 * hands it the adapter's callbacks, which holders receive only as they stand at bind time.
 */
package ru.velnevan.app.ui.confirm_create_order

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.confirm_create_order.holders.OrderAgreementsViewHolder
import ru.velnevan.app.ui.confirm_create_order.holders.OrderChoiceCommunicationsViewHolder
import ru.velnevan.app.ui.confirm_create_order.holders.OrderInfoViewHolder
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class OrderInfoRecyclerViewAdapter :
        BaseDataAdapter<OrderItemPresModel, RecyclerView.ViewHolder>() {

    var onAgreementsAccepted: (Boolean) -> Unit = {}
    var onShowAgreements: () -> Unit = {}
    var onChoice: (Communication) -> Unit = {}

    /**
     * This when has no else branch, so it must cover every item subtype; a new subtype fails to
     * compile here until it gets a view type.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = data[position]) {
            is OrderItemPresModel.InfoPresModel ->
                VIEW_TYPE_INFO
            is OrderItemPresModel.CommunicationsPresModel ->
                VIEW_TYPE_COMMUNICATIONS
            is OrderItemPresModel.AgreementPresModel -> {
                VIEW_TYPE_AGREEMENTS
            }
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_INFO -> OrderInfoViewHolder(parent)
            VIEW_TYPE_COMMUNICATIONS -> OrderChoiceCommunicationsViewHolder(parent)
            VIEW_TYPE_AGREEMENTS -> OrderAgreementsViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }

    /**
     * A holder is bound only when its kind matches the item's kind; otherwise nothing happens.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        if (item is OrderItemPresModel.InfoPresModel &&
                holder is OrderInfoViewHolder) {
            holder.bind(item)
        } else if (item is OrderItemPresModel.CommunicationsPresModel &&
                holder is OrderChoiceCommunicationsViewHolder) {
            // Reassigned on each bind so a reused holder picks up the adapter's current callback.
            holder.onChoice = onChoice
            holder.bind(item)
        } else if (item is OrderItemPresModel.AgreementPresModel &&
                holder is OrderAgreementsViewHolder) {
            holder.onAgreementsAccepted = onAgreementsAccepted
            holder.onShowAgreements = onShowAgreements
            // The agreements row takes no data from the item.
            holder.bind()
        }

    }

    companion object {
        private const val VIEW_TYPE_INFO = 1
        private const val VIEW_TYPE_COMMUNICATIONS = 2
        private const val VIEW_TYPE_AGREEMENTS = 3
    }

}
