/*
 * Declares the bank-card operations, which mostly return flows of a single result; the card-added
 * signal is exposed as a mutable shared flow, so any holder can emit to it as well as collect it.
 */
package ru.velnevan.domain.interactor.bank

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.base.coroutine.Disposable
import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.data.api.network.models.BankCardsBind

interface BankInteractor : Disposable {

    val onBankCardAddedMutableSharedFlow: MutableSharedFlow<Boolean>

    fun getBankCards(): Flow<List<BankCard>>

    fun setBankCardCurrent(id: Long): Flow<Boolean>

    fun getBankCardsBind(): Flow<BankCardsBind>

    fun getBankCardsCheckAdd()

    fun deleteBankCard(id: Long): Flow<Boolean>

}
