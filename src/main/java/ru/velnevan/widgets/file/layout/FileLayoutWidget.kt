/*
 * Pairs FileData with the w_layout_item_file layout resource so a list can render it.
 */
package ru.velnevan.widgets.file.layout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FileData

class FileLayoutWidget(override val itemData: FileData) : WidgetItem {
    override val res: Int = R.layout.w_layout_item_file
}
