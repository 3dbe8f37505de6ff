/*
 * Describes one language option, where isLast marks the final row of the list.
 */
package ru.velnevan.widgets.languages

import ru.velnevan.widgets.base.ItemData

class LanguagePresModel(
    val code: String,
    val title: String,
    val selected: Boolean,
    val isLast: Boolean = false,
) : ItemData {
    var onClick: (LanguagePresModel) -> Unit = {}
}
