/*
 * Shows a list of answer choices from an inflated layout and reports the id of the tapped one.
 * setAnswers turns each model into a header item widget whose click handler forwards its id to
 * onAnswerSelected.
 */
package ru.velnevan.widgets.chat

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import ru.velnevan.views.R
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.item.SelectHeaderItemWidget

class TsarQuestionAnswerPickerDrView(context: Context) : FrameLayout(context) {

    /**
     * Defaults to a no-op and is read when a click happens, so it can be assigned after
     * setAnswers.
     */
    var onAnswerSelected: (Long) -> Unit = {}

    private val rvQuestions: ListWidget

    init {
        inflate(context, R.layout.v_dr_chat_tsar_question_answer_picker, this)
        // Must follow inflate, since the list view exists only once the layout is attached.
        rvQuestions = findViewById(R.id.rvQuestions)
    }

    fun setAnswers(answers: List<DialogItemPresModel>) {
        rvQuestions.setDataHideProgress(mapData(answers))
    }

    private fun mapData(answers: List<DialogItemPresModel>): List<WidgetItem> {
        val list = ArrayList<WidgetItem>()
        // Overwrites each model's onClick; a click on a model whose id is null is ignored.
        answers.forEachIndexed { index, presModel ->
            presModel.onClick = {
                it.id?.let { id -> onAnswerSelected(id) }
            }
            val representation = SelectHeaderItemWidget(presModel)
            list.add(representation)
        }
        return list
    }
}
