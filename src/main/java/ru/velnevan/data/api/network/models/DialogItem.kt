/*
 * Holds one dialog entry; only select is mutable, so selection is the one thing that can change
 * after creation.
 */
package ru.velnevan.data.api.network.models

class DialogItem(
    val id: Long? = null,
    val code: String? = null,
    val title: String? = null,
    val textColor: Int? = null,
    var select: Boolean = false,
    val isLast: Boolean = false,
    val isHeader: Boolean = false
)
