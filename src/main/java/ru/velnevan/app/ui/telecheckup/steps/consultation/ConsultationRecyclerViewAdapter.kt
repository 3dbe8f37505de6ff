/*
 * Shows a list of ConsultationItemPresModel rows in a RecyclerView, with one view type per sealed
 * subclass. getItemViewType maps each item to an int code, and onCreateViewHolder turns that code
 * into the matching holder. onBindViewHolder checks the holder type before binding, so a
 * mismatched holder is left unbound instead of crashing. Clicks on Consultation rows go to
 * onConsultationClicked.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders.ConsultationDateViewHolder
import ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders.ConsultationViewHolder
import ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders.DescriptionViewHolder
import ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders.EmcViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class ConsultationRecyclerViewAdapter : BaseDataAdapter<ConsultationItemPresModel, RecyclerView.ViewHolder>() {

    /**
     * Starts as a no-op, so a click before any listener is set does nothing.
     */
    var onConsultationClicked = { _: ConsultationItemPresModel.Consultation -> }

    /**
     * This is exhaustive over the sealed class, so adding a subclass stops compilation here until
     * it gets a view type.
     */
    override fun getItemViewType(position: Int): Int = when (data[position]) {
        is ConsultationItemPresModel.Description -> VIEW_TYPE_DESCRIPTION
        is ConsultationItemPresModel.Date -> VIEW_TYPE_DATE
        is ConsultationItemPresModel.Emc -> VIEW_TYPE_EMC
        is ConsultationItemPresModel.Consultation -> VIEW_TYPE_CONSULTATION
    }

    /**
     * Any code other than the four constants throws; RecyclerView only passes codes returned by
     * getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_DESCRIPTION -> DescriptionViewHolder(parent)
        VIEW_TYPE_DATE -> ConsultationDateViewHolder(parent)
        VIEW_TYPE_EMC -> EmcViewHolder(parent)
        VIEW_TYPE_CONSULTATION -> ConsultationViewHolder(parent)
        else -> throw IllegalArgumentException("Unknown view type: $viewType")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The local `data` shadows the inherited list and holds the single item at this position.
        when (val data = data[position]) {
            is ConsultationItemPresModel.Description -> {
                if (holder is DescriptionViewHolder) holder.bind(data)
                return
            }
            is ConsultationItemPresModel.Date -> {
                if (holder is ConsultationDateViewHolder) holder.bind(data)
                return
            }
            is ConsultationItemPresModel.Emc -> {
                if (holder is EmcViewHolder) holder.bind(data)
                return
            }
            is ConsultationItemPresModel.Consultation -> {
                // The callback is assigned again on every bind, because holders are recycled
                // across positions.
                if (holder is ConsultationViewHolder) {
                    // Read the listener at click time so later reassignments are honoured
                    holder.onClick = { onConsultationClicked(it) }
                    holder.bind(data)
                }
                return
            }
        }
    }

    companion object {
        /**
         * These values only need to differ from each other within this adapter.
         */
        private const val VIEW_TYPE_DESCRIPTION = 1
        private const val VIEW_TYPE_DATE = 2
        private const val VIEW_TYPE_EMC = 3
        private const val VIEW_TYPE_CONSULTATION = 4
    }
}
