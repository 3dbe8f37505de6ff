/*
 * Holds a titled recommendation with a comment and display flags, plus a click handler that
 * receives the item itself.
 */
package ru.velnevan.widgets.consultation.result

import ru.velnevan.widgets.base.ItemData

class Recommendation(
        val id: Long? = null,
        val title: String,
        val comment: String,
        val showRightArrow: Boolean = false,
        val isLast: Boolean = false
) : ItemData {
    var onClick: (Recommendation) -> Unit = { }
}
