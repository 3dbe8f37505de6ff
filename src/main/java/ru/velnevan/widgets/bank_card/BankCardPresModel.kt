/*
 * Holds one bank card row's display values, plus a click callback that is a no-op until set and
 * receives the card id.
 */
package ru.velnevan.widgets.bank_card

import ru.velnevan.widgets.base.ItemData

class BankCardPresModel(
    val id: Long,
    val title: String,
    val number: String,
    val icon: String?,
    val isLast: Boolean
): ItemData {
    var onClick: (id: Long) -> Unit = {}
}
