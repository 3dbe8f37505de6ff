/*
 * Declares the two promo code POST endpoints, each sending the code inside a request body.
 */
package ru.velnevan.data.api.network.api.promocode

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.PostPromoCodeActivateRequestBody
import ru.velnevan.data.api.network.requests.PostPromoCodeCheckRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.PostPromoCodeActivateResponseBody

interface PromoCodeApi {
    /**
     * The check call expects an empty response body, so only the outcome of the call matters.
     */
    @POST("promocode/check")
    fun postPromoCodeCheck(@Body body: PostPromoCodeCheckRequestBody):
            Call<EmptyResponseBody>

    /**
     * Activation returns a body whose data becomes the activation result.
     */
    @POST("promocode/activate")
    fun postPromoCodeActivate(@Body body: PostPromoCodeActivateRequestBody):
            Call<PostPromoCodeActivateResponseBody>
}
