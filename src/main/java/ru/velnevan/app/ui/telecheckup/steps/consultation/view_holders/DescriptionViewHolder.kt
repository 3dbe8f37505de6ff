/*
 * Shows a description row. The text view is found once at construction, and bind passes the
 * model's text to setText.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.consultation.ConsultationItemPresModel

class DescriptionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_consultation_description, parent, false)
) {

    /**
     * Null if the inflated layout lacks tvText; bind then skips the update through ?.
     */
    private var tvText: TextView? = null

    init {
        with(itemView) {
            tvText = findViewById(R.id.tvText)
        }

    }

    fun bind(model: ConsultationItemPresModel.Description) {
        with(itemView) {
            tvText?.setText(model.text)
        }
    }

}
