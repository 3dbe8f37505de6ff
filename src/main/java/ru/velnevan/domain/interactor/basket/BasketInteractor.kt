/*
 * Declares basket operations as cold flows, each yielding one data-source result, plus a shared
 * stream that signals when an order has been created.
 */
package ru.velnevan.domain.interactor.basket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

import ru.velnevan.data.api.network.models.BasketInfo
import ru.velnevan.data.api.network.models.CreateOrder

interface BasketInteractor {

    /**
     * Emits Unit after either order-creating flow has delivered its order to the collector.
     */
    val onOrderCreateSharedFlow: SharedFlow<Unit>

    fun addSlotAndSpecializationToBasket(
        slotId: Long,
        specializationId: Long,
        appointmentTypeId: Long
    ): Flow<BasketInfo>

    fun addDutySlotToBasket(medcardId: Long?, specializationId: Long): Flow<BasketInfo>

    fun createOrderBasketAutoPay(): Flow<CreateOrder>

    fun createOrderBasketPay(orderId: String): Flow<CreateOrder>

    fun clearBasket(): Flow<Boolean>
}
