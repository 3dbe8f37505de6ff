package ru.velnevan.widgets.questionnaire.question_title

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.QuestionTitlePresModel

/**
 * Binds a QuestionTitlePresModel to the question title layout.
 */
class QuestionTitleItem(
    override val itemData: QuestionTitlePresModel
    ) : WidgetItem {
    override val res = R.layout.w_item_question_title
}
