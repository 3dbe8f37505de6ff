/*
 * Fills a file row. Image files load the model URL into a rounded thumbnail; other files show the
 * model's icon resource. Both cases then fill the name, a "date • size" info line and the type
 * label. Each bind sets a new row click listener that passes the bound model to onClicked.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchPresModel
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible

class FileViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_research_file, parent, false),
) {

    /**
     * This is read when the row is tapped, not when bind runs, so a later reassignment still
     * applies to rows that are already bound.
     */
    var onClicked: (ResearchPresModel.File) -> Unit = {}

    private var ivImage: ImageView? = null
    private var ivIcon: ImageView? = null
    private var tvFileName: TextView? = null
    private var tvFileInfo: TextView? = null
    private var tvType: TextView? = null

    init {
        ivImage = itemView.findViewById(R.id.ivImage)
        ivIcon = itemView.findViewById(R.id.ivIcon)
        tvFileName = itemView.findViewById(R.id.tvFileName)
        tvFileInfo = itemView.findViewById(R.id.tvFileInfo)
        tvType = itemView.findViewById(R.id.tvType)
    }

    fun bind(model: ResearchPresModel.File) {

        // Both branches set the visibility of both views, so a recycled holder that last showed
        // the other kind of file cannot keep a stale image or icon.
        if (model.isImage) {
            ivImage?.visible()
            ivIcon?.gone()

            ivImage?.let {
                // The same placeholder is used while loading, on a failed load, and when the URL
                // is null. The thumbnail is center-cropped first, then its corners are rounded by
                // 4 dp.
                Glide.with(it.context)
                    .load(model.url)
                    .transform(CenterCrop(), RoundedCorners(4.dp(it.context)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(ru.velnevan.base.R.drawable.placeholder_file)
                    .error(ru.velnevan.base.R.drawable.placeholder_file)
                    .fallback(ru.velnevan.base.R.drawable.placeholder_file)
                    .into(it)
            }

        } else {
            ivImage?.gone()
            ivIcon?.visible()
            ivIcon?.setImageResource(model.iconRes)
        }

        tvFileName?.text = model.name
        // For example, a date of 12.03 and a size of 2 MB become "12.03 • 2 MB"; a null value
        // prints as "null".
        tvFileInfo?.text = "${model.date} • ${model.size}"
        tvType?.text = model.type

        // The listener is replaced on every bind so that it captures this model and not the one
        // the recycled holder showed before.
        itemView.setOnClickListener {
            onClicked.invoke(model)
        }

    }

}
