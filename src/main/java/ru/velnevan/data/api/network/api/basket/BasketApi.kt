/*
 * Retrofit declarations for the basket endpoints: adding a regular or a duty slot, requesting
 * payment either automatically or for a given order, and clearing the basket.
 */
package ru.velnevan.data.api.network.api.basket

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import ru.velnevan.data.api.network.requests.PostBasketAddDutySlotRequestBody
import ru.velnevan.data.api.network.requests.PostBasketAddSlotRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetBasketAutoPayResponseBody
import ru.velnevan.data.api.network.responses.GetBasketPayResponseBody
import ru.velnevan.data.api.network.responses.PostBasketAddDutySlotResponseBody
import ru.velnevan.data.api.network.responses.PostBasketAddSlotResponseBody

interface BasketApi {
    @POST("basket/add-slot")
    fun postBasketAddSlot(
        @Body body: PostBasketAddSlotRequestBody
    ): Call<PostBasketAddSlotResponseBody>

    /**
     * The duty variant posts its own request body to a separate sub-path.
     */
    @POST("basket/add-slot/duty")
    fun postBasketAddDutySlot(
        @Body body: PostBasketAddDutySlotRequestBody
    ): Call<PostBasketAddDutySlotResponseBody>

    @GET("basket/auto-pay")
    fun getBasketAutoPay(): Call<GetBasketAutoPayResponseBody>

    /**
     * orderId is sent as a query parameter, giving basket/pay?orderId=<value>.
     */
    @GET("basket/pay")
    fun getBasketPay(
        @Query("orderId") orderId: String
    ): Call<GetBasketPayResponseBody>

    /**
     * The reply carries no payload, so only its success status matters.
     */
    @POST("basket/clean")
    fun postBasketClean(): Call<EmptyResponseBody>
}
