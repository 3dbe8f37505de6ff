/*
 * Shows one analysis row by copying the model's title into its only text view.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchPresModel

class AnalysisViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_research_analysis, parent, false),
) {

    /**
     * This view is looked up once, when the holder is created. It stays null if the layout lacks
     * tvTitle, and then bind has no effect.
     */
    private val tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)

    fun bind(model: ResearchPresModel.Analysis) {
        tvTitle?.text = model.title
    }

}
