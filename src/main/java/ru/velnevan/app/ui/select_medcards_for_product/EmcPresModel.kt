/*
 * Row state for one medcard: checked flips with the switch, and null isAdded gets its own display
 * branch.
 */
package ru.velnevan.app.ui.select_medcards_for_product

class EmcPresModel(
    val id: Long,
    val photo: String?,
    val title: String,
    val subTitle: String,
    var checked: Boolean = false,
    private val isAdded: Boolean? = null,
) {

    fun isAdded(): Boolean? = isAdded
}
