/*
 * Holds one selectable card's texts and flags; checked and enabled can change, and
 * SelectCardWidget calls onClick only while enabled.
 */
package ru.velnevan.widgets.select_card

import ru.velnevan.widgets.base.ItemData

class CardPresModel(
    val id: Long? = null,
    val title: String? = null,
    val subTitle: String? = null,
    val description: String? = null,
    val hasNestedItems: Boolean = false,
    var checked: Boolean = false,
    var enabled: Boolean = false,
    val isLast: Boolean = false
) : ItemData {
    var onClick: (CardPresModel) -> Unit = {}
}
