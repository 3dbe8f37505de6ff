/*
 * Shows a FileData's entries as a nested list. The constructor inflates w_layout_file and looks up
 * the title and list views. setData then wraps each entry of the model's list in a FileItem and
 * hands the resulting list to the list widget.
 */
package ru.velnevan.widgets.file.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FileData
import ru.velnevan.widgets.file.item.FileItem

class FileWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var rvWidget: ListWidget

    init {
        inflate(context, R.layout.w_layout_file, this)
        tvTitle = findViewById(R.id.tvTitle)
        rvWidget = findViewById(R.id.rvWidget)
    }

    override fun setData(item: ItemData) {
        // The cast throws ClassCastException for any ItemData other than FileData.
        val model = (item as FileData)
        val widgetItems = mutableListOf<WidgetItem>()
        for (it in model.list) {
            widgetItems.add(FileItem(it))
        }
        // An empty model list still reaches this call, with an empty list of items.
        rvWidget.setDataHideProgress(widgetItems)
    }
}
