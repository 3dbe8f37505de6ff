/*
 * Shows a section header, with bold text at 16 or regular text at 14 chosen by model.isBold.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchPresModel

class HeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_research_header, parent, false),
) {

    fun bind(model: ResearchPresModel.Header) {
        // The layout's root view must itself be a TextView, or this cast throws
        // ClassCastException.
        with(itemView as TextView) {
            text = model.text
            typeface = ResourcesCompat.getFont(
                context,
                if (model.isBold) ru.velnevan.base.R.font.bold else ru.velnevan.base.R.font.regular
            )
            // The textSize setter reads the value as sp. Setting it on every bind stops a recycled
            // holder from keeping the other style's size.
            textSize = if (model.isBold) 16f else 14f
        }
    }

}
