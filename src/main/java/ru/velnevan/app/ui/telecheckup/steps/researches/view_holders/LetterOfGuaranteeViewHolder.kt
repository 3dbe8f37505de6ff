/*
 * A letter-of-guarantee row whose layout carries no model data; bind only wires the whole row so a
 * tap passes the model to onClicked.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchPresModel

class LetterOfGuaranteeViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_research_letter_of_guarantee, parent, false),
) {

    /**
     * This is read at tap time, so assigning it after bind still takes effect.
     */
    var onClicked: (ResearchPresModel.LetterOfGuarantee) -> Unit = {}

    fun bind(model: ResearchPresModel.LetterOfGuarantee) {
        // The listener is reset on each bind so that it always refers to the current model.
        itemView.setOnClickListener {
            onClicked.invoke(model)
        }
    }

}
