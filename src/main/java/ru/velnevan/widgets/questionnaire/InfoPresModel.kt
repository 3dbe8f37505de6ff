/*
 * A questionnaire item that holds only an optional title, null by default.
 */
package ru.velnevan.widgets.questionnaire

import ru.velnevan.widgets.base.ItemData

class InfoPresModel(
    val title: String? = null
) : ItemData
