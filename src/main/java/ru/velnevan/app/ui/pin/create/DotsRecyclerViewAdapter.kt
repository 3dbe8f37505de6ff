/*
 * Draws each Boolean in the dot list as a 16dp square view with an 8dp corner radius, which makes
 * it a circle. True fills it with the COAL6 palette colour, and false draws only a 1dp outline in
 * that colour. The adapter reads its items from the base class's data list.
 */
package ru.velnevan.app.ui.pin.create

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class DotsRecyclerViewAdapter : BaseDataAdapter<Boolean, DotsRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    /**
     * The item is a plain View created in code with no inflation, so its size has to be set here
     * because a fresh View has no layout params.
     */
    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context)) {

        init {
            itemView.layoutParams = ViewGroup.LayoutParams(
                16.dp(itemView.context),
                16.dp(itemView.context)
            )
        }

        fun bind(model: Boolean) {
            // A new drawable is built on every bind, so a recycled holder never keeps the previous
            // fill or stroke.
            itemView.background = GradientDrawable().apply {
                cornerRadius = 8.dp(itemView.context).toFloat()
                if (model) {
                    setColor(PaletteUtils.findColor(itemView.context, ColorCodes.COAL6))
                } else {
                    setStroke(1.dp(itemView.context), PaletteUtils.findColor(itemView.context, ColorCodes.COAL6))
                }
            }
        }

    }

}
