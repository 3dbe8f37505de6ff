/*
 * Declares five Retrofit endpoints for the assistant chat: three GETs that read the chat-allowed
 * flag, chat data and help content, and two POSTs that take doctor-request bodies. Each method
 * only returns a Call, and the caller decides when to execute it.
 */
package ru.velnevan.data.api.network.api.assistant

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.PostAssistantConfirmationRequestDoctorRequestBody
import ru.velnevan.data.api.network.requests.PostAssistantCreateRequestDoctorRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetAssistantChatAllowedResponseBody
import ru.velnevan.data.api.network.responses.GetAssistantChatDataResponseBody
import ru.velnevan.data.api.network.responses.GetAssistantHelpResponseBody
import ru.velnevan.data.api.network.responses.PostAssistantConfirmationRequestDoctorResponseBody

/**
 * АПИ для взаимодействия с чатом ассистента
 */
interface AssistantApi {

    @GET("assistant/chatAllowed")
    fun getAssistantChatAllowed(): Call<GetAssistantChatAllowedResponseBody>

    @GET("assistant/chatData")
    fun getAssistantChatData(): Call<GetAssistantChatDataResponseBody>

    @GET("assistant-help")
    fun getAssistantHelp(): Call<GetAssistantHelpResponseBody>

    /**
     * Returns a confirmation response body for the proposed doctor request, while the create
     * endpoint below answers with EmptyResponseBody and carries no payload.
     */
    @POST("assistant/confirmation/request/doctor")
    fun postAssistantConfirmationRequestDoctor(@Body body: PostAssistantConfirmationRequestDoctorRequestBody): Call<PostAssistantConfirmationRequestDoctorResponseBody>

    @POST("assistant/create/request/doctor")
    fun postAssistantCreateRequestDoctor(@Body body: PostAssistantCreateRequestDoctorRequestBody): Call<EmptyResponseBody>
}
