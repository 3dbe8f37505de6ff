/*
 * Describes one file tile, where isImage decides whether file or iconRes is displayed.
 */
package ru.velnevan.widgets.image

import java.io.File
import ru.velnevan.widgets.base.ItemData

class ImageMiniPresModel(
    val file: File,
    val iconRes: Int,
    val isImage: Boolean,
    val title: String
) : ItemData {
    var onClick: (ImageMiniPresModel)->Unit = {}
}
