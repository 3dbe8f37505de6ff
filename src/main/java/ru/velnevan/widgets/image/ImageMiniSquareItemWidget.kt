/*
 * Couples an ImageMiniPresModel with the w_item_image_mini_square layout id exposed as res.
 */
package ru.velnevan.widgets.image

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ImageMiniSquareItemWidget(
    override val itemData: ImageMiniPresModel,
) : WidgetItem {

    override val res: Int = R.layout.w_item_image_mini_square
}
