package ru.velnevan.domain.interactor.orders

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.data.api.network.models.ConsultationCancel
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.OrderInfo

interface OrdersInteractor {
    /**
     * @param orderId id заказа
     * @return OrderInfo
     */
    fun getBasket(orderId: String?): Flow<OrderInfo>

    /**
     * Emits after each successful cancelAppointment; subscribers must be collecting at that moment
     * to see it.
     */
    val onConsultationCanceledSharedFlow: SharedFlow<Unit>

    /**
     * @param orderId id заказа
     * @return ConsultationCancel
     */
    fun cancelAppointment(orderId: Long): Flow<ConsultationCancel>

    /**
     * Возвращает список причин отмены консультации
     * @return лист причин
     */
    fun getAppointmentCancellationReasons(): Flow<List<AppointmentCancellationReason>>

    /**
     * Записывает причину отмены консультации
     * @param orderId id
     * @param text текст
     * @return Boolean, записана ли причина отмены консультации
     */
    fun addCancellationReason(orderId: Long, text: String?): Flow<Boolean>

    /**
     * Checks a promo code and returns the matching coupon without applying it to the basket.
     */
    fun checkPromoCodeForOrder(code: String): Flow<DiscountCoupon>
    fun acceptPromoCodeToBasket(promoCode: String): Flow<Boolean>

}
