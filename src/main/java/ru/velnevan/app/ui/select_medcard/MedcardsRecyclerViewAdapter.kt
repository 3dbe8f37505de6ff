/*
 * Renders medcard rows and an optional add-medcard row in a RecyclerView, choosing a holder per
 * item and forwarding row clicks to two assignable callbacks. The item's subtype decides the view
 * type, the view type decides which holder is created, and binding checks that item and holder
 * match before wiring them together.
 */
package ru.velnevan.app.ui.select_medcard

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.select_medcard.medcards_view_holders.AddMedcardViewHolder
import ru.velnevan.app.ui.select_medcard.medcards_view_holders.MedcardViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class MedcardsRecyclerViewAdapter : BaseDataAdapter<MedcardsItemsPresModel, RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_MEDCARD = 1
        private const val VIEW_TYPE_ADD_MEDCARD = 2
    }

    var onMedcardClicked: (Long) -> Unit = {}
    var onAddMedcardClicked: () -> Unit = {}

    /**
     * Maps each sealed subtype to its view type; the when is exhaustive, so a new subtype will not
     * compile until it is mapped here.
     */
    override fun getItemViewType(position: Int): Int =
        when (data[position]) {
            is MedcardsItemsPresModel.Medcard -> VIEW_TYPE_MEDCARD
            is MedcardsItemsPresModel.AddMedcard -> VIEW_TYPE_ADD_MEDCARD
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_MEDCARD -> MedcardViewHolder(parent)
            VIEW_TYPE_ADD_MEDCARD -> AddMedcardViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }

    /**
     * Callbacks are copied onto the holder on every bind, so a callback reassigned later only
     * reaches rows bound afterwards; an item and holder of mismatched types are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = data[position]
        if (model is MedcardsItemsPresModel.Medcard && holder is MedcardViewHolder) {
            holder.onClicked = onMedcardClicked
            holder.bind(model)
        } else if (model is MedcardsItemsPresModel.AddMedcard && holder is AddMedcardViewHolder) {
            holder.onClicked = onAddMedcardClicked
            holder.bind(model)
        }
    }
}
