/*
 * Shows a recommendations block. The views are looked up once, when the holder is built, and
 * reused on every bind. bind writes the title and passes goneIf whether the list is empty. It then
 * gives the ListWidget one RecommendationItemWidget per recommendation.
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

class RecommendationViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.i_consultation_results_recommendation_block, parent, false)
) {

    private val rvRecommendations = itemView.findViewById<ListWidget>(R.id.rvRecommendations)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val llRecommendationBlock =
        itemView.findViewById<LinearLayout>(R.id.llRecommendationBlock)

    fun bind(model: ResultsListItemPresModel.RecommendationsBlock) {
        tvTitle.text = model.title
        // An empty list still reaches setDataHideProgress on the next line, so the widget receives
        // an empty item list rather than keeping the old one.
        llRecommendationBlock.goneIf(model.recommendations.isEmpty())
        rvRecommendations.setDataHideProgress(mapData(model.recommendations))
    }

    /**
     * Keeps the input order, one widget per recommendation. No onClick is attached to the items
     * here.
     */
    private fun mapData(recommendations: List<Recommendation>): List<WidgetItem> {
        val list = mutableListOf<WidgetItem>()
        recommendations.forEach {
            list.add(RecommendationItemWidget(it))
        }
        return list
    }

}
