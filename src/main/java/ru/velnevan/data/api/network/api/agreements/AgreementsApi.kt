/*
 * Declares the Retrofit endpoints that read and write the advertising-consent flag. Each method
 * returns an unstarted Call, and the relative path resolves against the configured base URL.
 */
package ru.velnevan.data.api.network.api.agreements

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.PostAgreementsAdvertisingRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetAgreementsAdvertisingResponseBody

interface AgreementsApi {

    @GET("agreements/advertising")
    fun getAgreementsAdvertising(): Call<GetAgreementsAdvertisingResponseBody>

    /**
     * Uses the same path as the GET, and only the HTTP method differs.
     */
    @POST("agreements/advertising")
    fun postAgreementsAdvertising(
        @Body body: PostAgreementsAdvertisingRequestBody
    ): Call<EmptyResponseBody>

}
