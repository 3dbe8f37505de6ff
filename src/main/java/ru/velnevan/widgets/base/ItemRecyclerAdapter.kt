/*
 * Recycler adapter that stores WidgetItems and uses each item's layout resource id as its view
 * type. onCreateViewHolder therefore inflates that id directly, and onBindViewHolder hands the
 * item's model to a generic holder.
 */
package ru.velnevan.widgets.base

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ItemRecyclerAdapter : RecyclerView.Adapter<ItemHolder>() {

    private val itemList: MutableList<WidgetItem> = mutableListOf()

    /**
     * Copies the caller's elements into the internal list and redraws every row.
     */
    fun updateItems(widgetItemList: List<WidgetItem>) {
        itemList.clear()
        itemList.addAll(widgetItemList)
        notifyDataSetChanged()
    }

    fun removeItem(widgetItem: WidgetItem) {
        // Removes the first equal item; if none matches, the list is unchanged but every row is
        // still refreshed.
        itemList.remove(widgetItem)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.setData(itemList[position].itemData)
    }

    override fun getItemViewType(position: Int): Int {
        return itemList[position].res
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Returns the internal mutable list itself, not a copy.
     */
    fun getAll() = itemList
}
