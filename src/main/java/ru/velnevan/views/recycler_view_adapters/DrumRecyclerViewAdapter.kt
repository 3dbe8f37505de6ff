/*
 * RecyclerView adapter for a picker column. setData wraps the caller's models between two
 * Model.Empty spacers; getItemViewType picks a centred TextView row for a Value and a fixed-height
 * blank View for a spacer; onBindViewHolder colours the row whose adapter position equals
 * selectedItemPosition. Changing either the data or the selection rebinds every row.
 */
package ru.velnevan.views.recycler_view_adapters

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp

/**
 * Values of a drum picker: a vertical list snapped to its middle row. An empty row of
 * defaultElementHeight dp stands before and after the values, so the first and the last value can
 * reach the middle; adapter position 1 is the first value. The row at the selected position is
 * drawn highlighted.
 */
class DrumRecyclerViewAdapter(
    private val defaultElementHeight: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    sealed class Model {
        /**
         * A row showing title; id identifies the value for the caller.
         */
        class Value(val title: String, val id: Long) : Model() {
            /**
             * Lets callers pass an Int id; it is widened to Long.
             */
            constructor(title: String, id: Int) : this(title, id.toLong())

            /**
             * The shown text.
             */
            val value: String get() = title
        }

        object Empty : Model()
    }

    private var items: List<Model> = emptyList()

    /**
     * Named changeSelectedItemPosition on the JVM so it does not clash with
     * setSelectedItemPosition below.
     */
    @set:JvmName("changeSelectedItemPosition")
    var selectedItemPosition: Int = RecyclerView.NO_POSITION
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setSelectedItemPosition(position: Int) {
        selectedItemPosition = position
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<Model>) {
        // Example: values A and B give [Empty, A, B, Empty], four rows with A at position 1 and B
        // at position 2.
        items = listOf(Model.Empty) + data + Model.Empty
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The view type follows the model class, so spacers and values never share a recycled holder.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is Model.Value) VIEW_TYPE_VALUE else VIEW_TYPE_EMPTY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_TYPE_VALUE) {
            ValueViewHolder(TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                gravity = Gravity.CENTER
                // Fixed text size in sp; the row's height comes from the text.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            })
        } else {
            // Blank spacer whose height is defaultElementHeight converted from dp to pixels.
            object : RecyclerView.ViewHolder(View(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    defaultElementHeight.dp(parent.context)
                )
            }) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Spacer holders are left as they are; only value rows get text and colour.
        if (holder is ValueViewHolder && item is Model.Value) {
            holder.bind(item, position == selectedItemPosition)
        }
    }

    private class ValueViewHolder(private val tvTitle: TextView) : RecyclerView.ViewHolder(tvTitle) {

        fun bind(item: Model.Value, selected: Boolean) {
            tvTitle.text = item.title
            // The selected row uses the COAL1 palette colour and every other row COAL4, both
            // looked up through PaletteUtils with the row's context.
            tvTitle.setTextColor(
                PaletteUtils.findColor(itemView.context, if (selected) ColorCodes.COAL1 else ColorCodes.COAL4)
            )
        }
    }

    private companion object {
        const val VIEW_TYPE_EMPTY = 0
        const val VIEW_TYPE_VALUE = 1
    }
}
