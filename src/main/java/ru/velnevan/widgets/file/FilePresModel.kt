/*
 * Carries the display values for one file row. The selected flag is mutable so the bound view can
 * toggle it in place.
 */
package ru.velnevan.widgets.file

import androidx.annotation.DrawableRes
import ru.velnevan.widgets.base.ItemData

class FilePresModel(
    val id: Long,
    val url: String,
    @DrawableRes val iconRes: Int,
    val name: String,
    val extension: String,
    val date: String,
    val size: String,
    val type: String,
    val isImage: Boolean,
    val isLast: Boolean = false,
    var selected: Boolean = false,
    val showCheck: Boolean = false,
    val showRightArrow: Boolean = false
) : ItemData {
    /**
     * Both callbacks are assigned after construction. FileItemWidget calls onClick for row taps
     * and onImageClicked for taps on the image preview.
     */
    var onClick: (FilePresModel) -> Unit = { }
    var onImageClicked: (FilePresModel) -> Unit = { }
}
