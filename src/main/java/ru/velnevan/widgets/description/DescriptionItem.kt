/*
 * Carries description text fields, each defaulting to an empty string, plus a flag that marks the
 * final row.
 */
package ru.velnevan.widgets.description

import ru.velnevan.widgets.base.ItemData

class DescriptionItem(
    val title: String = "",
    val subTitle: String = "",
    val text: String = "",
    val hint: String = "",
    val isLast: Boolean = false
) : ItemData
