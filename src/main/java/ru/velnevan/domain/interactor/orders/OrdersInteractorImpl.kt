/*
 * Turns order, cancellation and promo-code calls on the data source into cold flows that each emit
 * one result per collection. Each data-source call runs only when the returned flow is collected,
 * and its exceptions reach the collector. Cancelling an appointment also pushes a Unit signal to a
 * shared flow that other parts can observe.
 */
package ru.velnevan.domain.interactor.orders

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.orders.OrdersDataSource
import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.data.api.network.models.ConsultationCancel
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.OrderInfo

class OrdersInteractorImpl(
    private val ordersDataSource: OrdersDataSource,
) : OrdersInteractor {

    /**
     * With default settings there is no replay or buffer, so emit suspends until every current
     * subscriber takes the signal, and with no subscribers the signal is dropped.
     */
    private val _onConsultationCanceledSharedFlow = MutableSharedFlow<Unit>()

    override val onConsultationCanceledSharedFlow: SharedFlow<Unit> =
        _onConsultationCanceledSharedFlow.asSharedFlow()

    override fun getBasket(orderId: String?): Flow<OrderInfo> = flow {
        emit(ordersDataSource.getBasket(orderId = orderId))
    }

    override fun cancelAppointment(orderId: Long): Flow<ConsultationCancel> = flow {
        emit(ordersDataSource.cancelAppointment(orderId = orderId))
        // This runs only after the collector has handled the result and keeps collecting. An
        // operator such as first(), or a failed cancellation call, ends the flow before the signal
        // is sent.
        _onConsultationCanceledSharedFlow.emit(Unit)
    }

    override fun getAppointmentCancellationReasons(
    ): Flow<List<AppointmentCancellationReason>> = flow {
        emit(ordersDataSource.loadAppointmentCancellationReasonsFromServer())
    }

    override fun addCancellationReason(orderId: Long, text: String?): Flow<Boolean> = flow {
        emit(
            ordersDataSource.addCancellationReason(
                orderId = orderId,
                text = text,
            )
        )
    }

    override fun checkPromoCodeForOrder(code: String): Flow<DiscountCoupon> = flow {
        emit(ordersDataSource.checkPromoCodeForOrder(code = code))
    }

    override fun acceptPromoCodeToBasket(promoCode: String): Flow<Boolean> = flow {
        emit(ordersDataSource.acceptPromoCodeToBasket(promoCode = promoCode))
    }
}
