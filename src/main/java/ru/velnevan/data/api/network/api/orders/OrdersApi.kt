package ru.velnevan.data.api.network.api.orders

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ru.velnevan.data.api.network.requests.PostAddOrderCancellationReasonRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersCancelRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersDiscountCouponCheckRequestBody
import ru.velnevan.data.api.network.requests.PostOrdersDiscountCouponRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetAppointmentCancellationReasonsBody
import ru.velnevan.data.api.network.responses.GetOrdersConfirmInfoResponseBody
import ru.velnevan.data.api.network.responses.PostCancelOrderResponseBody
import ru.velnevan.data.api.network.responses.PostOrdersDiscountCouponCheckResponseBody

interface OrdersApi {

    /** Возвращает информацию по корзине с заказом. */
    @GET("orders/confirm-info")
    fun getOrdersConfirmInfo(@Query("orderId") orderId: String? = null): Call<GetOrdersConfirmInfoResponseBody>

    /**
     * Отменяет визит или выезд врача.
     *
     * @param body тело POST запроса с информацией по отменяемому визиту.
     */
    @POST("orders/cancel")
    fun postCancelOrder(@Body body: PostOrdersCancelRequestBody): Call<PostCancelOrderResponseBody>

    /** Возвращает список причин отмены визита. */
    @GET("orders/cancel-reason-list")
    fun getAppointmentCancellationReasons(): Call<GetAppointmentCancellationReasonsBody>

    /**
     * Добавляет пояснение причины отмены визита.
     *
     * @param orderId идентификатор заказа, по которому производится добавление.
     * @param body text выбранной причины отмены.
     */
    @POST("orders/{id}/cancel-reason")
    fun postAddOrderCancellationReason(
        @Path("id") orderId: Long,
        @Body body: PostAddOrderCancellationReasonRequestBody,
    ): Call<EmptyResponseBody>

    /** Добавляет к корзине промокод. */
    @POST("orders/discount-coupon")
    fun postOrdersDiscountCoupon(@Body body: PostOrdersDiscountCouponRequestBody): Call<EmptyResponseBody>

    /** Проверяет промокод к корзине. */
    @POST("orders/discount-coupon/check")
    fun postOrdersDiscountCouponCheck(@Body body: PostOrdersDiscountCouponCheckRequestBody): Call<PostOrdersDiscountCouponCheckResponseBody>
}
