/*
 * Holds one analysis row's display texts and whether it is in the cart. Its click callbacks do
 * nothing until they are assigned.
 */
package ru.velnevan.widgets.analyzes.analysis

import ru.velnevan.widgets.base.ItemData

class AnalysisPresModel(val id: Long, val name: String, val price: String, val timeToDone: String, val isAdd: Boolean): ItemData {

    var onClick: (Long, String) -> Unit = { _, _ -> }
    var onAddClick: (id: Long) -> Unit = {}
    var deleteClick: (id: Long) -> Unit = {}
}
