/*
 * Implements the order operations over OrdersApi, wrapping each Retrofit call in
 * executeWithResponse. Every call that returns a model follows one rule: success with non-null
 * data returns the data, while a failed response or missing data throws a plain Exception with no
 * message. The two posting calls hand back the Boolean from checkForSuccess instead of unwrapping
 * data.
 */
package ru.velnevan.data.api.network.api.orders

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.AppointmentCancellationReason
import ru.velnevan.data.api.network.models.ConsultationCancel
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.data.api.network.requests.PostAddOrderCancellationReasonRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersCancelRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersDiscountCouponCheckRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersDiscountCouponRequestBody

class OrdersDataSourceImpl(private val ordersApi: OrdersApi) : OrdersDataSource,
    RetrofitDataSource {

    /**
     * A null orderId leaves the orderId query parameter out of the request, because Retrofit skips
     * null query values.
     */
    override fun getBasket(orderId: String?): OrderInfo = executeWithResponse {
        ordersApi.getOrdersConfirmInfo(orderId = orderId)
    }.run {
        if (success) data ?: throw Exception() else throw Exception()
    }

    /**
     * Wraps the numeric id in a cancel request body, and the decoded reply is returned as
     * ConsultationCancel.
     */
    override fun cancelAppointment(orderId: Long): ConsultationCancel = executeWithResponse {
        ordersApi.postCancelOrder(PostOrdersCancelRequestBody(orderId = orderId))
    }.run {
        if (success)
            data ?: throw Exception()
        else
            throw Exception()
    }

    override fun loadAppointmentCancellationReasonsFromServer(): List<AppointmentCancellationReason> =
        executeWithResponse { ordersApi.getAppointmentCancellationReasons() }.run {
            if (success)
                data ?: throw Exception()
            else
                throw Exception()
        }

    /**
     * A null text is sent as an empty cancelReason string through orEmpty, so the request body
     * always carries a value.
     */
    override fun addCancellationReason(orderId: Long, text: String?): Boolean =
        executeWithResponse {
            ordersApi.postAddOrderCancellationReason(
                orderId = orderId,
                body = PostAddOrderCancellationReasonRequestBody(cancelReason = text.orEmpty()),
            )
        }.checkForSuccess()

    /**
     * Sends the code to the check endpoint and returns the decoded coupon.
     */
    override fun checkPromoCodeForOrder(code: String): DiscountCoupon = executeWithResponse {
        ordersApi.postOrdersDiscountCouponCheck(
            body = PostOrdersDiscountCouponCheckRequestBody(discountCoupon = code)
        )
    }.run { if (success) data ?: throw Exception() else throw Exception() }

    override fun acceptPromoCodeToBasket(promoCode: String): Boolean = executeWithResponse {
        ordersApi.postOrdersDiscountCoupon(
            body = PostOrdersDiscountCouponRequestBody(discountCoupon = promoCode)
        )
    }.checkForSuccess()
}
