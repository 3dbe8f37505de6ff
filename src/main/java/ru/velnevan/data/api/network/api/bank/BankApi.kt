/*
 * Declares the Retrofit endpoints for bank cards: listing them, setting the current card, fetching
 * bind data, calling check-add, and deleting a card identified in the request body.
 */
package ru.velnevan.data.api.network.api.bank

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.DeleteBankCardsRequestBody
import ru.velnevan.data.api.network.requests.PostBankCardsCurrentRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetBankCardsBindResponseBody
import ru.velnevan.data.api.network.responses.GetBankCardsResponseBody

/**
 * АПИ для работы с банковскими картами
 */
interface BankApi {

    @GET("bank/cards")
    fun getBankCards(): Call<GetBankCardsResponseBody>

    @POST("bank/cards/current")
    fun postBankCardsCurrent(@Body body: PostBankCardsCurrentRequestBody): Call<EmptyResponseBody>

    @GET("bank/cards/bind")
    fun getBankCardsBind(): Call<GetBankCardsBindResponseBody>

    @GET("bank/cards/check-add")
    fun getBankCardsCheckAdd(): Call<EmptyResponseBody>

    @HTTP(method = "DELETE", path = "bank/cards", hasBody = true)
    fun deleteBankCards(@Body body: DeleteBankCardsRequestBody): Call<EmptyResponseBody>
}
