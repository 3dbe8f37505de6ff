/*
 * Contract for bank card operations; setting the current card and deleting one both identify the
 * card by a Long id and report the outcome as a Boolean.
 */
package ru.velnevan.data.api.network.api.bank

import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.data.api.network.models.BankCardsBind

interface BankDataSource {

    fun loadBankCardsFromServer(): List<BankCard>

    fun setBankCardCurrent(id: Long): Boolean

    fun getBankCardsBind(): BankCardsBind

    fun getBankCardsCheckAdd(): Boolean

    fun deleteBankCard(id: Long): Boolean
}
