/*
 * Shows a mixed list of research rows in a RecyclerView, with one holder class per
 * ResearchPresModel subclass. getItemViewType maps each item to an integer, onCreateViewHolder
 * maps that integer back to a holder, and onBindViewHolder matches holder and item by type before
 * binding. Clicks from letter, file and description rows go to the three callback properties.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.AnalysesDescriptionViewHolder
import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.AnalysisViewHolder
import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.FileViewHolder
import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.HeaderViewHolder
import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.LaboratoryViewHolder
import ru.velnevan.app.ui.telecheckup.steps.researches.view_holders.LetterOfGuaranteeViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class ResearchRecyclerViewAdapter : BaseDataAdapter<ResearchPresModel, RecyclerView.ViewHolder>() {

    /**
     * Each view type value must stay unique and match a branch in both getItemViewType and
     * onCreateViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_LABORATORY = 1
        private const val VIEW_TYPE_LETTER_OF_GUARANTEE = 2
        private const val VIEW_TYPE_HEADER = 3
        private const val VIEW_TYPE_ANALYSES_DESCRIPTION = 4
        private const val VIEW_TYPE_ANALYSIS = 5
        private const val VIEW_TYPE_FILE = 6
    }

    /**
     * Default no-op lambdas let rows be clicked before a caller assigns a handler.
     */
    var onGuaranteeLetterClicked: ((ResearchPresModel.LetterOfGuarantee) -> Unit) = {}
    var onFileClicked: ((ResearchPresModel.File) -> Unit) = {}
    var onAnalysesDescriptionButtonClicked: () -> Unit = {}

    /**
     * No else is needed because the sealed hierarchy is fully covered; data is inherited from
     * BaseDataAdapter.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is ResearchPresModel.Laboratory -> VIEW_TYPE_LABORATORY
            is ResearchPresModel.LetterOfGuarantee -> VIEW_TYPE_LETTER_OF_GUARANTEE
            is ResearchPresModel.Header -> VIEW_TYPE_HEADER
            is ResearchPresModel.AnalysesDescription -> VIEW_TYPE_ANALYSES_DESCRIPTION
            is ResearchPresModel.Analysis -> VIEW_TYPE_ANALYSIS
            is ResearchPresModel.File -> VIEW_TYPE_FILE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_LABORATORY -> LaboratoryViewHolder(parent)
            VIEW_TYPE_LETTER_OF_GUARANTEE -> LetterOfGuaranteeViewHolder(parent)
            VIEW_TYPE_HEADER -> HeaderViewHolder(parent)
            VIEW_TYPE_ANALYSES_DESCRIPTION -> AnalysesDescriptionViewHolder(parent)
            VIEW_TYPE_ANALYSIS -> AnalysisViewHolder(parent)
            VIEW_TYPE_FILE -> FileViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]

        // Both holder and item are checked, so a holder paired with a different model type binds
        // nothing and keeps its old content.
        when {
            holder is LaboratoryViewHolder && item is ResearchPresModel.Laboratory -> {
                holder.bind(item)
            }
            holder is LetterOfGuaranteeViewHolder && item is ResearchPresModel.LetterOfGuarantee -> {
                // The lambda reads onGuaranteeLetterClicked at click time, so a handler set after
                // binding still applies; it is reassigned on each bind because holders are reused.
                holder.onClicked = { onGuaranteeLetterClicked(it) }
                holder.bind(item)
            }
            holder is HeaderViewHolder && item is ResearchPresModel.Header -> {
                holder.bind(item)
            }
            holder is AnalysisViewHolder && item is ResearchPresModel.Analysis -> {
                holder.bind(item)
            }
            holder is FileViewHolder && item is ResearchPresModel.File -> {
                // The file handler is also looked up at click time.
                holder.onClicked = { onFileClicked(it) }
                holder.bind(item)
            }
            holder is AnalysesDescriptionViewHolder && item is ResearchPresModel.AnalysesDescription -> {
                // The button handler takes no item, so every description row calls the same
                // callback.
                holder.onButtonClicked = { onAnalysesDescriptionButtonClicked() }
                holder.bind(item)
            }
        }
    }
}
