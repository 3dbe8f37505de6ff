/*
 * Maps a BankCard to a BankCardPresModel: a null id becomes 0, a null number or type becomes "",
 * and the icon passes through unchanged.
 */
package ru.velnevan.app.ui.bank_cards

import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.widgets.bank_card.BankCardPresModel

class BankCardToPresModelMapper {

    fun map(
        from: BankCard,
        isLast: Boolean = false
    ) = BankCardPresModel(
        id = from.id ?: 0,
        number = from.cardNumber.orEmpty(),
        title = from.cardType.orEmpty(),
        icon = from.icon,
        isLast = isLast
    )

}
