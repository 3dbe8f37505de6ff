/*
 * Couples an ImagePresModel with the w_item_image layout id exposed as res.
 */
package ru.velnevan.widgets.image

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ImageItem(
    override val itemData: ImagePresModel
) : WidgetItem {
    override val res: Int = R.layout.w_item_image
}
