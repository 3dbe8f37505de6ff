/*
 * Wraps each basket data-source call in a cold flow that makes the call on every collection and
 * emits its single result. The two order-creating flows then broadcast Unit on a shared flow, so
 * other collectors learn an order was made. A failing data-source call reaches the collector and
 * skips that signal.
 */
package ru.velnevan.domain.interactor.basket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow

import ru.velnevan.data.api.network.api.basket.BasketDataSource
import ru.velnevan.data.api.network.models.BasketInfo
import ru.velnevan.data.api.network.models.CreateOrder

class BasketInteractorImpl(
    private val basketDataSource: BasketDataSource
) : BasketInteractor {

    /**
     * There is no replay or buffer, so emit suspends until every current subscriber takes the
     * value, and with no subscribers the signal is dropped.
     */
    private val _onOrderCreateSharedFlow = MutableSharedFlow<Unit>()
    override val onOrderCreateSharedFlow: SharedFlow<Unit> = _onOrderCreateSharedFlow.asSharedFlow()

    override fun addSlotAndSpecializationToBasket(
        slotId: Long,
        specializationId: Long,
        appointmentTypeId: Long
    ): Flow<BasketInfo> =
        flow {
            val info = basketDataSource
                .addSlotAndSpecializationToBasket(slotId, specializationId, appointmentTypeId)
            emit(info)
        }

    override fun addDutySlotToBasket(medcardId: Long?, specializationId: Long): Flow<BasketInfo> = flow {
        val info = basketDataSource.addDutySlotToBasket(medcardId, specializationId)
        emit(info)
    }

    override fun createOrderBasketAutoPay(): Flow<CreateOrder> = flow {
        val order = basketDataSource.createOrderBasketAutoPay()
        emit(order)
        // This runs only after the collector has accepted the order, so the signal always follows
        // delivery of the order.
        _onOrderCreateSharedFlow.emit(Unit)
    }

    override fun createOrderBasketPay(orderId: String): Flow<CreateOrder> = flow {
        val order = basketDataSource.createOrderBasketPay(orderId)
        emit(order)
        _onOrderCreateSharedFlow.emit(Unit)
    }

    override fun clearBasket(): Flow<Boolean> = flow {
        val isCleared = basketDataSource.clearBasket()
        emit(isCleared)
    }
}
