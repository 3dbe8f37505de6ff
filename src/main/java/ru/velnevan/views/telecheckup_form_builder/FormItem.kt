/*
 * Describes the questions of a form as plain data, with one subclass for each kind of question.
 * Because the class is sealed, a when over it needs no else branch. Checkboxes keep a list of
 * selected option ids, while RadioButtons keep at most one, and null there means nothing is
 * selected.
 */
package ru.velnevan.views.telecheckup_form_builder

sealed class FormItem(
    val id: Long,
    val title: String,
    val required: Boolean,
) {
    class Text(
        id: Long,
        title: String,
        required: Boolean,
        val hint: String = "",
        val text: String? = null,
    ) : FormItem(id, title, required)

    class Checkboxes(
        id: Long,
        title: String,
        required: Boolean,
        val selectedItemIds: List<Long> = emptyList(),
        val items: List<Item>,
        val freeAnswer: FreeAnswer? = null,
    ) : FormItem(id, title, required) {
        class Item(
            val id: Long,
            val text: String,
        ) {
            constructor(id: Int, text: String) : this(id.toLong(), text)
        }

        /**
         * A null freeAnswer means the question has no free-text field. A non-null one supplies the
         * field's hint and any prefilled text.
         */
        class FreeAnswer(
            val hint: String = "",
            val text: String? = null,
        )
    }

    class RadioButtons(
        id: Long,
        title: String,
        required: Boolean,
        val selectedItemId: Long? = null,
        val items: List<Item>,
        val freeAnswer: FreeAnswer? = null,
    ) : FormItem(id, title, required) {
        class Item(
            val id: Long,
            val text: String,
        ) {
            constructor(id: Int, text: String) : this(id.toLong(), text)
        }

        class FreeAnswer(
            val hint: String = "",
            val text: String? = null,
        )
    }
}
