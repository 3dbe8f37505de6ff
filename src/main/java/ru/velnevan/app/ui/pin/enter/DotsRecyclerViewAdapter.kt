/*
 * Draws a row of round dots from a list of Booleans, one view per item. A true item gives a dot
 * filled with the COAL6 palette colour, and a false item gives an outlined ring of the same
 * colour. Each holder wraps a plain View sized 16dp square. Binding replaces that view's
 * background with a new GradientDrawable.
 */
package ru.velnevan.app.ui.pin.enter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class DotsRecyclerViewAdapter : BaseDataAdapter<Boolean, DotsRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context)) {

        init {
            itemView.layoutParams = ViewGroup.LayoutParams(16.dp(itemView.context), 16.dp(itemView.context))
        }

        fun bind(model: Boolean) {
            val drawable = GradientDrawable().apply {
                // This is half of the 16dp side, so the square view is drawn as a circle.
                cornerRadius = 8.dp(itemView.context).toFloat()
                if (model) {
                    setColor(PaletteUtils.findColor(itemView.context, ColorCodes.COAL6))
                } else {
                    // Only a 1dp outline is drawn, so the inside stays unfilled for a false item.
                    val stroke = 1.dp(itemView.context)
                    setStroke(stroke, PaletteUtils.findColor(itemView.context, ColorCodes.COAL6))
                }
            }
            itemView.background = drawable

        }

    }

}
