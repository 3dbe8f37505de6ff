/*
 * Shows a specialists block the same way as recommendations: a title, goneIf on an empty list, and
 * a ListWidget of RecommendationItemWidget items. Before wrapping each item, mapData sets that
 * Recommendation's onClick, so a tap reaches onSpecClicked with the tapped item.
 */
package ru.velnevan.app.ui.consultation_results.results_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.consultation_results.ResultsListItemPresModel
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.consultation.result.Recommendation
import ru.velnevan.widgets.consultation.result.RecommendationItemWidget

class SpecialistsBlockViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.i_consultation_results_specialists_block,
        parent,
        false
    )
) {

    private val llSpecialistsBlock = itemView.findViewById<LinearLayout>(R.id.llSpecialistsBlock)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val rvSpecialists = itemView.findViewById<ListWidget>(R.id.rvSpecialists)

    /**
     * Read when a tap happens, so it can be assigned either before or after bind.
     */
    var onSpecClicked: (Recommendation) -> Unit = {}

    fun bind(model: ResultsListItemPresModel.SpecialistsBlock) {
        tvTitle.text = model.title
        llSpecialistsBlock.goneIf(model.specialists.isEmpty())
        rvSpecialists.setDataHideProgress(mapData(model.specialists))
    }

    private fun mapData(recommendations: List<Recommendation>): List<WidgetItem> {
        val list = mutableListOf<WidgetItem>()
        recommendations.forEach {
            // This writes onClick on the model objects themselves. The same Recommendation
            // instances keep calling this holder's callback even after this holder is rebound.
            it.onClick = { item -> onSpecClicked(item) }
            list.add(RecommendationItemWidget(it))
        }
        return list
    }
}
