/*
 * Holds a cart row's id and nullable display texts. Its row and delete click callbacks do nothing
 * until assigned.
 */
package ru.velnevan.widgets.analyzes.analysys_backet

import ru.velnevan.widgets.base.ItemData

class AnalysisBasketPresModel(val id: Long, val name: String?, val price: String?,
                              val timeToDone: String? = null): ItemData {
    var onClick: (Long) -> Unit = {}
    var onClickDelete: (Long) -> Unit = {}
}
