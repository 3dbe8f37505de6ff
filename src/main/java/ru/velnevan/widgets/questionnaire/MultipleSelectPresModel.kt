/*
 * A questionnaire item with optional item and exception string lists and a text callback that does
 * nothing by default.
 */
package ru.velnevan.widgets.questionnaire

import ru.velnevan.widgets.base.ItemData

class MultipleSelectPresModel(
    val items: List<String>? = null,
    val exceptions: List<String>? = null
) : ItemData {
    var onClicked: ((text: String) -> Unit) = {}
}
