/*
 * Carries a help card's optional title, subtitle and image URL, its background color int, and a
 * click callback.
 */
package ru.velnevan.widgets.help_finding

import androidx.annotation.ColorInt
import ru.velnevan.widgets.base.ItemData

class HelpFindingPresModel(
    val title: String?,
    val subTitle: String?,
    @ColorInt val color: Int,
    val imageUrl: String?,
) : ItemData {
    var onClick: () -> Unit = {}
}
