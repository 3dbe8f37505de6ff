/*
 * Fills a laboratory row: a circular icon loaded from a URL, plus the title, address and working
 * hours. The views are looked up once, when the holder is created. bind then starts the image load
 * and sets the three texts; any view that is missing is skipped.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchPresModel
import ru.velnevan.utils.dp

class LaboratoryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_research_laboratory, parent, false),
) {

    private var ivIcon: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvAddress: TextView? = null
    private var tvWorkTime: TextView? = null

    init {
        ivIcon = itemView.findViewById(R.id.ivIcon)
        tvTitle = itemView.findViewById(R.id.tvTitle)
        tvAddress = itemView.findViewById(R.id.tvAddress)
        tvWorkTime = itemView.findViewById(R.id.tvWorkTime)
    }

    fun bind(model: ResearchPresModel.Laboratory) {

        ivIcon?.let {
            // With a single argument, override sets both the width and the height to 48 dp before
            // circleCrop makes the image round. The placeholder also covers a failed load or a
            // null iconUrl.
            Glide.with(it.context)
                .load(model.iconUrl)
                .override(48.dp(it.context))
                .circleCrop()
                .placeholder(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .error(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .fallback(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .into(it)
        }

        // These three texts are set on every bind, so a recycled row never shows the previous
        // laboratory's details.
        tvTitle?.text = model.title
        tvAddress?.text = model.address
        tvWorkTime?.text = model.workTimeDescription

    }

}
