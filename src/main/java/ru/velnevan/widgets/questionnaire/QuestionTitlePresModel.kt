/*
 * A questionnaire title item with an optional title and description, both null by default.
 */
package ru.velnevan.widgets.questionnaire

import ru.velnevan.widgets.base.ItemData

class QuestionTitlePresModel(
    val title: String? = null,
    val description: String? = null
) : ItemData
