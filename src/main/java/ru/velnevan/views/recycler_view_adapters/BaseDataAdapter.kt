/*
 * Holds a subclass's items and reports their count to RecyclerView; replacing the list always goes
 * through the data setter, which rebinds everything.
 */
package ru.velnevan.views.recycler_view_adapters

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over a list of items of one type; subclasses only create and bind their holders.
 */
abstract class BaseDataAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Assigning a new list shows it at once: every row is rebound.
     */
    @set:JvmName("replaceData")
    var data: List<T> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The data setter is named replaceData on the JVM so it does not clash with this method's
     * signature.
     */
    fun setData(data: List<T>) {
        this.data = data
    }

    override fun getItemCount(): Int = data.size
}
