/*
 * Renders a documents block as a RecyclerView item. bind sets the title and rebuilds the files
 * container with one DocumentListItemView per file. Each row's click is forwarded to onFileClicked
 * along with that row's model.
 */
package ru.velnevan.app.ui.consultation_results.results_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.consultation_results.ResultsListItemPresModel
import ru.velnevan.utils.dp
import ru.velnevan.views.DocumentListItemView

class DocumentsViewHolder(
        parent: ViewGroup
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
        .inflate(R.layout.i_consultation_results_documents, parent, false)) {

    /**
     * Set by the owner. Each row reads this property when it is clicked, not when it is bound, so
     * replacing the callback later also affects rows that already exist.
     */
    var onFileClicked: (DocumentListItemView.Model) -> Unit = {}

    fun bind(model: ResultsListItemPresModel.DocumentsBlock) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val vgFilesContainer = itemView.findViewById<ViewGroup>(R.id.vgFilesContainer)

        tvTitle.text = model.title

        // A recycled holder still holds the rows from its previous model, so without this clear
        // the file rows would pile up across binds.
        vgFilesContainer.removeAllViews()
        model.files.forEach {
            val v = DocumentListItemView(itemView.context).apply {
                setModel(it)
                setOnClickListener { _ -> onFileClicked(it) }
            }
            vgFilesContainer.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, dp(95, itemView.context))
        }
    }
}
