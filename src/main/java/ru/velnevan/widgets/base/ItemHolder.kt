/*
 * Binds a row by passing its model to the child with id widget, which must implement Widget or the
 * cast throws.
 */
package ru.velnevan.widgets.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.widgets.R

open class ItemHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun setData(item: ItemData) {
        (itemView.findViewById<View>(R.id.widget) as Widget).setData(item)
    }
}
