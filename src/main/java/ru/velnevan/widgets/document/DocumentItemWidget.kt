/*
 * Couples a DocumentPresModel with the w_item_document layout resource id exposed through
 * WidgetItem.
 */
package ru.velnevan.widgets.document

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class DocumentItemWidget(override val itemData: DocumentPresModel) : WidgetItem {
    override val res: Int = R.layout.w_item_document
}
