/*
 * Couples a FilePresModel with the w_item_file layout resource id exposed through WidgetItem.
 */
package ru.velnevan.widgets.file.item

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.file.FilePresModel

class FileItem(override val itemData: FilePresModel): WidgetItem {
    override val res: Int = R.layout.w_item_file
}
