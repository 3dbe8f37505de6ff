/*
 * Declares the Retrofit endpoints for lab analyses: browsing by group, details of one analysis, a
 * laboratory map, the basket (add, remove, full and short views, price calculation), payment and
 * order lookup. Each method only builds a Call, and the data source executes it and unwraps the
 * response body. Paths are relative, so they resolve against the Retrofit base URL.
 */
package ru.velnevan.data.api.network.api.analyzes

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ru.velnevan.data.api.network.requests.AnalyzeRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesBasketCalculateRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesPaymentConfirmDataRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesPaymentRequestBody
import ru.velnevan.data.api.network.responses.DeleteAnalyzesBasketResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesBasketResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesBasketShortResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesGroupsResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesIdResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesLaboratoriesMapResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesOrderIdResponseBody
import ru.velnevan.data.api.network.responses.GetAnalyzesResponseBody
import ru.velnevan.data.api.network.responses.PostAnalyzesBasketCalculateResponseBody
import ru.velnevan.data.api.network.responses.PostAnalyzesBasketResponseBody
import ru.velnevan.data.api.network.responses.PostAnalyzesPaymentConfirmDataResponseBody
import ru.velnevan.data.api.network.responses.PostAnalyzesPaymentResponseBody

interface AnalyzesApi {

    @POST("analyzes/basket")
    fun postAnalyzesBasket(@Body body: AnalyzeRequestBody): Call<PostAnalyzesBasketResponseBody>

    @HTTP(method = "DELETE", path = "analyzes/basket", hasBody = true)
    fun deleteAnalyzesBasket(@Body body: AnalyzeRequestBody): Call<DeleteAnalyzesBasketResponseBody>

    @GET("analyzes/basket")
    fun getAnalyzesBasket(): Call<GetAnalyzesBasketResponseBody>

    /**
     * A lighter variant of the basket endpoint that the data source maps to the same
     * AnalyzesBasket model.
     */
    @GET("analyzes/basket-short")
    fun getAnalyzesBasketShort(): Call<GetAnalyzesBasketShortResponseBody>

    /**
     * All four bounds default to null, and Retrofit leaves null query parameters out, so a call
     * with no arguments sends the request with no bounds at all.
     */
    @GET("analyzes/laboratories/map")
    fun getAnalyzesLaboratoriesMap(
        @Query("bottomRightLatitude") bottomRightLatitude: String? = null,
        @Query("bottomRightLongitude") bottomRightLongitude: String? = null,
        @Query("topLeftLatitude") topLeftLatitude: String? = null,
        @Query("topLeftLongitude") topLeftLongitude: String? = null,
    ): Call<GetAnalyzesLaboratoriesMapResponseBody>

    /**
     * The Long is written into the path as text, so id 42 requests analyzes/42.
     */
    @GET("analyzes/{id}")
    fun getAnalyzesId(@Path("id") id: Long): Call<GetAnalyzesIdResponseBody>

    @POST("analyzes/payment")
    fun postAnalyzesPayment(
        @Body body: PostAnalyzesPaymentRequestBody
    ): Call<PostAnalyzesPaymentResponseBody>

    /**
     * Confirm-data, payment and calculate each wrap a single id in a request body of their own
     * type.
     */
    @POST("analyzes/payment/confirm-data")
    fun postAnalyzesPaymentConfirmData(
        @Body body: PostAnalyzesPaymentConfirmDataRequestBody
    ): Call<PostAnalyzesPaymentConfirmDataResponseBody>

    @POST("analyzes/basket/calculate")
    fun postAnalyzesBasketCalculate(
        @Body body: PostAnalyzesBasketCalculateRequestBody
    ): Call<PostAnalyzesBasketCalculateResponseBody>

    @GET("analyzes-groups")
    fun getAnalyzesGroups(): Call<GetAnalyzesGroupsResponseBody>

    @GET("analyzes/order/{id}")
    fun getAnalyzesOrderId(@Path("id") id: Long): Call<GetAnalyzesOrderIdResponseBody>

    /**
     * The Kotlin parameter is named id but is sent under the group-id query key, for example
     * analyzes?group-id=7.
     */
    @GET("analyzes")
    fun getAnalyzes(@Query("group-id") id: Long): Call<GetAnalyzesResponseBody>
}
