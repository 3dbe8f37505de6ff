/*
 * Maps a network BankCard to a list item: a null id becomes 0, a null type or number becomes an
 * empty string, and discount is always null.
 */
package ru.velnevan.app.ui.select_bank_card

import ru.velnevan.data.api.network.models.BankCard

class BankCardToPresModelMapper {

    fun map(from: BankCard) : SelectBankCardListItem.BankCard =
            SelectBankCardListItem.BankCard(from.id ?: 0,
                    from.cardType ?: "",
                    from.cardNumber ?: "",
                    null,
                    from.current,
                    from.icon)

}
