/*
 * Basket operations as plain return values: each method returns the decoded model, and clearing
 * reports its outcome as a Boolean.
 */
package ru.velnevan.data.api.network.api.basket

import ru.velnevan.data.api.network.models.BasketInfo
import ru.velnevan.data.api.network.models.CreateOrder

interface BasketDataSource {
    fun addSlotAndSpecializationToBasket(
        slotId: Long,
        specializationId: Long,
        appointmentTypeId: Long
    ): BasketInfo

    /**
     * medcardId may be null and is passed through unchanged.
     */
    fun addDutySlotToBasket(medcardId: Long?, specializationId: Long): BasketInfo
    fun createOrderBasketAutoPay(): CreateOrder
    fun createOrderBasketPay(orderId: String): CreateOrder
    fun clearBasket(): Boolean
}
