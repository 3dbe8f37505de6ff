/*
 * Binds a title-and-text item. Both strings are set, and the text block's goneIf gets true when
 * the text is empty or only whitespace.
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

class TitleAndTextViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.i_consultation_results_title_and_text,
        parent,
        false
    )
) {
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val tvText = itemView.findViewById<TextView>(R.id.tvText)
    private val llTextBlock = itemView.findViewById<LinearLayout>(R.id.llTextBlock)

    fun bind(model: ResultsListItemPresModel.TitleAndText) {
        tvTitle.text = model.title
        tvText.text = model.text
        // isBlank rather than isEmpty, so a text of only spaces, such as "  ", also gives true.
        llTextBlock.goneIf(model.text.isBlank())
    }
}
