/*
 * Shows a date row in the consultation list. The label is looked up once at construction, and each
 * bind refills it with the Date model's text.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.consultation.ConsultationItemPresModel

class ConsultationDateViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_consultation_date, parent, false)
) {

    /**
     * Null if the layout lacks tvDate; every write goes through ?. so bind then does nothing.
     */
    private var tvDate: TextView? = null

    init {
        with(itemView) {
            tvDate = findViewById(R.id.tvDate)
        }
    }

    fun bind(model: ConsultationItemPresModel.Date) {
        with(itemView) {
            tvDate?.text = model.text
        }
    }

}
