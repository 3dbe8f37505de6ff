/*
 * Declares the Retrofit chat endpoints: a chat token, a photo message post and a page of message
 * history. Each method only builds a Call, which sends nothing until it is executed.
 */
package ru.velnevan.data.api.network.api.chat

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import ru.velnevan.data.api.network.requests.PostChatMessagePhotoRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetChatMessageGetListPaginated2ResponseBody
import ru.velnevan.data.api.network.responses.GetChatTokenResponseBody

interface ChatApi {

    @GET("chat/token")
    fun getChatToken(@Query("chatId") chatId: Long): Call<GetChatTokenResponseBody>

    @POST("chat/message/photo")
    fun postChatMessagePhoto(@Body body: PostChatMessagePhotoRequestBody): Call<EmptyResponseBody>

    @GET("chat/message/get-list-paginated/2")
    fun getChatMessageGetListPaginated2(
        @Query("chatId") chatId: Long,
        @Query("active") active: Boolean,
        @Query("messageIdFrom") messageIdFrom: String?,
        @Query("limit") limit: Int
    ): Call<GetChatMessageGetListPaginated2ResponseBody>
}
