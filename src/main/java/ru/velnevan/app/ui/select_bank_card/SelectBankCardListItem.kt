/*
 * Rows of the bank-card list: either a card with display fields and a selected flag, or the single
 * add-card row.
 */
package ru.velnevan.app.ui.select_bank_card

sealed class SelectBankCardListItem {

    class BankCard(
            val id: Long,
            val title: String,
            val number: String,
            val discount: String?,
            val selected: Boolean,
            val icon: String?
    ) : SelectBankCardListItem()

    object AddBankCard : SelectBankCardListItem()

}
