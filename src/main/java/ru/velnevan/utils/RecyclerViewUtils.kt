/*
 * Extensions that give a RecyclerView a LinearLayoutManager in the requested orientation, with
 * reverse passed as reverseLayout, and then attach the adapter.
 */
package ru.velnevan.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.tuneVertical(adapter: RecyclerView.Adapter<*>, reverse: Boolean = false) {
	this.layoutManager =
		LinearLayoutManager(this.context, RecyclerView.VERTICAL, reverse)
	this.adapter = adapter
}

/**
 * The extension and this top-level function would both compile to a static
 * tuneVertical(RecyclerView, Adapter, boolean), so this one needs a different JVM name.
 */
@JvmName("tuneVerticalOf")
fun tuneVertical(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>, reverse: Boolean = false) =
	recyclerView.tuneVertical(adapter, reverse)

fun RecyclerView.tuneHorizontal(adapter: RecyclerView.Adapter<*>, reverse: Boolean = false) {
	this.layoutManager =
		LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, reverse)
	this.adapter = adapter
}
