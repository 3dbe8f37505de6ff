/*
 * Implements the bank-card operations by passing each one to the bank data source. The
 * Flow-returning methods wrap the call in a cold flow, so the request runs only when collected and
 * runs again on every collection.
 */
package ru.velnevan.domain.interactor.bank

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.base.coroutine.CoroutineInteractor
import ru.velnevan.data.api.network.api.bank.BankDataSource
import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.data.api.network.models.BankCardsBind

class BankInteractorImpl(
    private val bankDataSource: BankDataSource,
) : CoroutineInteractor(),
    BankInteractor {

    /**
     * Created with no replay and no buffer, so an emit with no collectors is dropped; otherwise
     * the emit suspends until every collector has received it.
     */
    override val onBankCardAddedMutableSharedFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()

    override fun getBankCards(): Flow<List<BankCard>> {
        return flow { emit(bankDataSource.loadBankCardsFromServer()) }
    }

    override fun setBankCardCurrent(id: Long): Flow<Boolean> {
        return flow { emit(bankDataSource.setBankCardCurrent(id)) }
    }

    override fun getBankCardsBind(): Flow<BankCardsBind> {
        return flow { emit(bankDataSource.getBankCardsBind()) }
    }

    override fun getBankCardsCheckAdd() {
        bankDataSource.getBankCardsCheckAdd()
    }

    override fun deleteBankCard(id: Long): Flow<Boolean> {
        return flow { emit(bankDataSource.deleteBankCard(id)) }
    }
}
