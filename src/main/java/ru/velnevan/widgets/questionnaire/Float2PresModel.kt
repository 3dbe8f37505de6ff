/*
 * Holds a mask and a text callback that does nothing by default.
 */
package ru.velnevan.widgets.questionnaire

import ru.velnevan.widgets.base.ItemData

class Float2PresModel(val mask: String) : ItemData {
    var onClicked: ((text: String) -> Unit) = {}
}
