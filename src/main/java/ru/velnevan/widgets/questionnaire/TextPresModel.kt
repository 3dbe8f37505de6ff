/*
 * There is one shared instance, so the callback is global and each assignment replaces the one
 * before.
 */
package ru.velnevan.widgets.questionnaire

import ru.velnevan.widgets.base.ItemData

object TextPresModel : ItemData {
    var onClicked: ((text: String) -> Unit) = {}
}
