/*
 * Holds the display values for one document row, plus a replaceable click callback.
 */
package ru.velnevan.widgets.document

import androidx.annotation.DrawableRes
import ru.velnevan.widgets.base.ItemData

class DocumentPresModel(
    val id: String = "",
    val title: String = "",
    val type: String = "",
    @DrawableRes val iconRes: Int = 0,
    val documentUrl: String = "",
    val isLast: Boolean = false
) : ItemData {
    /**
     * Starts as a no-op and must be assigned after construction, because the constructor takes no
     * callback.
     */
    var onClick: (DocumentPresModel) -> Unit = { }
}
