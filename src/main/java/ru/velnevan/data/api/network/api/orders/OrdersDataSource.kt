/*
 * Contract for the order-related network operations. Calls that fetch something return models,
 * while the two calls that only post data report the outcome as a Boolean.
 */
package ru.velnevan.data.api.network.api.orders

import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.data.api.network.models.ConsultationCancel
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.OrderInfo

interface OrdersDataSource {

    /**
     * A null orderId asks for the basket without naming a specific order.
     */
    fun getBasket(orderId: String?): OrderInfo

    fun cancelAppointment(orderId: Long): ConsultationCancel

    fun loadAppointmentCancellationReasonsFromServer(): List<AppointmentCancellationReason>

    fun addCancellationReason(orderId: Long, text: String?): Boolean

    fun checkPromoCodeForOrder(code: String): DiscountCoupon

    fun acceptPromoCodeToBasket(promoCode: String): Boolean
}
