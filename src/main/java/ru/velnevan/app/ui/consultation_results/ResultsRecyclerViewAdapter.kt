/*
 * Shows the consultation results list in a RecyclerView, giving each ResultsListItemPresModel
 * variant its own holder kind. getItemViewType picks an integer for each variant,
 * onCreateViewHolder builds the matching holder from that integer, and onBindViewHolder checks
 * both item and holder types before binding. Click callbacks set on the adapter are handed to
 * document and specialist holders at bind time.
 */
package ru.velnevan.app.ui.consultation_results

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.consultation_results.results_view_holders.DocumentsViewHolder
import ru.velnevan.app.ui.consultation_results.results_view_holders.RecommendationViewHolder
import ru.velnevan.app.ui.consultation_results.results_view_holders.SpecialistsBlockViewHolder
import ru.velnevan.app.ui.consultation_results.results_view_holders.TitleAndTextViewHolder
import ru.velnevan.views.DocumentListItemView
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter
import ru.velnevan.widgets.consultation.result.Recommendation

class ResultsRecyclerViewAdapter : BaseDataAdapter<ResultsListItemPresModel, RecyclerView.ViewHolder>() {
    /**
     * These integers are the only link between getItemViewType and onCreateViewHolder, so they
     * must stay distinct; for example, a DocumentsBlock yields 2, which creates a
     * DocumentsViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_TITLE_AND_TEXT = 1
        private const val VIEW_TYPE_DOCUMENTS = 2
        private const val VIEW_TYPE_SPECIALISTS_BLOCK = 3
        private const val VIEW_TYPE_RECOMMENDATION_BLOCK = 4
    }

    /**
     * Both callbacks default to no-ops, so clicks made before the screen assigns them do nothing.
     */
    var onSpecialistClicked: (spec: Recommendation) -> Unit = {}
    var onDocumentClicked: (item: DocumentListItemView.Model) -> Unit = {}

    /**
     * The when covers every subclass of the sealed class, so adding a variant will not compile
     * until it gets a view type here.
     */
    override fun getItemViewType(position: Int): Int = when (data[position]) {
        is ResultsListItemPresModel.TitleAndText -> VIEW_TYPE_TITLE_AND_TEXT
        is ResultsListItemPresModel.DocumentsBlock -> VIEW_TYPE_DOCUMENTS
        is ResultsListItemPresModel.SpecialistsBlock -> VIEW_TYPE_SPECIALISTS_BLOCK
        is ResultsListItemPresModel.RecommendationsBlock -> VIEW_TYPE_RECOMMENDATION_BLOCK
    }

    /**
     * Any integer that getItemViewType does not produce throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TITLE_AND_TEXT -> TitleAndTextViewHolder(parent)
            VIEW_TYPE_DOCUMENTS -> DocumentsViewHolder(parent)
            VIEW_TYPE_SPECIALISTS_BLOCK -> SpecialistsBlockViewHolder(parent)
            VIEW_TYPE_RECOMMENDATION_BLOCK -> RecommendationViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // When item and holder types don't match, no branch runs and the holder is left unbound.
        if (item is ResultsListItemPresModel.TitleAndText && holder is TitleAndTextViewHolder) holder.bind(item)
        else if (item is ResultsListItemPresModel.DocumentsBlock && holder is DocumentsViewHolder) {
            // The lambda reads onDocumentClicked only when a click happens, so a later
            // reassignment on the adapter still reaches holders bound earlier.
            holder.onFileClicked = { onDocumentClicked(it) }
            holder.bind(item)
        }
        else if (item is ResultsListItemPresModel.SpecialistsBlock && holder is SpecialistsBlockViewHolder) {
            // The current function value is stored directly, so reassigning onSpecialistClicked
            // affects only holders bound afterwards.
            holder.onSpecClicked = onSpecialistClicked
            holder.bind(item)
        }
        else if (item is ResultsListItemPresModel.RecommendationsBlock && holder is RecommendationViewHolder) holder.bind(item)
    }
}
