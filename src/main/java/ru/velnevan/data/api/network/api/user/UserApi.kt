/*
 * Declares the Retrofit endpoints for the user's account: anonymous sign-in and token refresh,
 * profile and email, orders and their results, notifications, reviews and stored files. Each
 * method only builds a Call. Nothing goes over the network until the caller executes or enqueues
 * it, and each Call can run only once. Relative paths resolve against the base URL of the Retrofit
 * instance that creates this interface, and request and response bodies pass through that
 * instance's converters.
 */
package ru.velnevan.data.api.network.api.user

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.PostChangeEmailRequestBody
import ru.velnevan.data.api.network.requests.PostSecondOpinionRequestBody
import ru.velnevan.data.api.network.requests.PostUserAssistantIdReviewRequestBody
import ru.velnevan.data.api.network.requests.PostUserFilesChatIdAttachRequestBody
import ru.velnevan.data.api.network.requests.PostUserFilesCreateRequestBody
import ru.velnevan.data.api.network.requests.PostUserFilesUpdateIdRequestBody
import ru.velnevan.data.api.network.requests.PostUserNotificationsRequestBody
import ru.velnevan.data.api.network.requests.PostUserOrdersIdReviewRequestBody
import ru.velnevan.data.api.network.requests.PostUserRefreshRequestBody
import ru.velnevan.data.api.network.requests.PostUserReviewCloseRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetUserFieldsResponseBody
import ru.velnevan.data.api.network.responses.GetUserFilesIdResponseBody
import ru.velnevan.data.api.network.responses.GetUserFilesResponseBody
import ru.velnevan.data.api.network.responses.GetUserNotificationsResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrderIdResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrderPdfResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrdersFinishedResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrdersIdResultResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrdersRecordCardResponseBody
import ru.velnevan.data.api.network.responses.GetUserOrdersScheduledResponseBody
import ru.velnevan.data.api.network.responses.GetUserProfileResponseBody
import ru.velnevan.data.api.network.responses.GetUserReviewsResponseBody
import ru.velnevan.data.api.network.responses.GetUserTypesResponseBody
import ru.velnevan.data.api.network.responses.GetUsersOrdersResponseBody
import ru.velnevan.data.api.network.responses.PostUserAuthAnonymousResponseBody
import ru.velnevan.data.api.network.responses.PostUserRefreshResponseBody

/**
 * Calling a member never touches the network. HTTP error codes show up in the Response once the
 * Call runs, and transport failures appear as an IOException from execute or through onFailure
 * when enqueued.
 */
interface UserApi {

    /**
     * Sends a POST with no parameters and no body.
     */
    @POST("user/auth-anonymous")
    fun postUserAuthAnonymous(): Call<PostUserAuthAnonymousResponseBody>

    /**
     * The refresh request object is serialized as the JSON-style body by the configured converter,
     * and the reply is parsed into the refresh response type.
     */
    @POST("user/refresh")
    fun postUserRefresh(@Body postUserRefreshRequestBody: PostUserRefreshRequestBody): Call<PostUserRefreshResponseBody>

    @GET("user/profile")
    fun getUserProfile(): Call<GetUserProfileResponseBody>

    /**
     * The reply is parsed into EmptyResponseBody, so callers learn only whether the request
     * succeeded from the Response status.
     */
    @POST("user/profile/change_email")
    fun postProfileEmail(@Body body: PostChangeEmailRequestBody): Call<EmptyResponseBody>

    @GET("user/orders")
    fun getUserOrders(
        @Query("show") show: String? = null,
        @Query("emc_id") emcId: Long? = null
    ): Call<GetUsersOrdersResponseBody>
    @GET("user/orders/record-card")
    fun getUserOrdersRecordCard(): Call<GetUserOrdersRecordCardResponseBody>
    @GET("user/orders/scheduled")
    fun getUserOrdersScheduled(): Call<GetUserOrdersScheduledResponseBody>
    @GET("user/orders/finished")
    fun getUserOrdersFinished(): Call<GetUserOrdersFinishedResponseBody>
    /**
     * The id is written into the {id} segment, so id 42 requests user/order/42.
     */
    @GET("user/order/{id}")
    fun getUserOrderId(@Path("id") id: Long): Call<GetUserOrderIdResponseBody>
    /**
     * The path here uses orders, so id 42 requests user/orders/42/pdf.
     */
    @GET("user/orders/{id}/pdf")
    fun getUserOrderIdPdf(@Path("id") id: Long): Call<GetUserOrderPdfResponseBody>
    @GET("user/fields")
    fun getUserFields(): Call<GetUserFieldsResponseBody>
    /**
     * The map is handed to the converter unchanged, so nothing here checks which keys the server
     * accepts.
     */
    @POST("user/fields")
    fun postUserFields(@Body data: Map<String, String>): Call<EmptyResponseBody>
    @GET("user/notifications")
    fun getUserNotifications(): Call<GetUserNotificationsResponseBody>
    @POST("user/notifications")
    fun postUserNotifications(@Body postUserNotificationsRequestBody: PostUserNotificationsRequestBody): Call<EmptyResponseBody>

    @GET("user/reviews")
    fun getUserReviews(): Call<GetUserReviewsResponseBody>

    /**
     * Uses the same response type as getUserReviews, so both replies are parsed the same way.
     */
    @GET("user/reviews/empty")
    fun getUserReviewsEmpty(): Call<GetUserReviewsResponseBody>

    @GET("user/files")
    fun getUserFiles(): Call<GetUserFilesResponseBody>
    /**
     * The orderId argument fills the {id} path segment.
     */
    @GET("user/files/{id}")
    fun getUserFilesId(@Path("id") orderId: Long): Call<GetUserFilesIdResponseBody>
    @POST("user/files/create")
    fun postUserFilesCreate(@Body postUserFilesCreateRequestBody: PostUserFilesCreateRequestBody): Call<EmptyResponseBody>
    /**
     * A DELETE with no body; only the id in the path identifies the file.
     */
    @DELETE("user/files/delete/{id}")
    fun deleteUserFilesDeleteId(@Path("id") orderId: Long): Call<EmptyResponseBody>
    /**
     * The id in the path selects the file, and the body carries the new values.
     */
    @POST("user/files/update/{id}")
    fun postUserFilesUpdateId(@Path("id") orderId: Long, @Body postUserFilesUpdateIdRequestBody: PostUserFilesUpdateIdRequestBody): Call<EmptyResponseBody>
    /**
     * chatId fills the path, and the body describes what gets attached.
     */
    @POST("user/files/chat/{chatId}/attach")
    fun postUserFilesChatIdAttach(@Path("chatId") chatId: Long, @Body postUserFilesChatIdAttachRequestBody: PostUserFilesChatIdAttachRequestBody): Call<EmptyResponseBody>

    @GET("user/files/types")
    fun getUserFilesTypes(): Call<GetUserTypesResponseBody>

    @POST("user/review/close")
    fun postUserReviewClose(@Body postUserReviewCloseRequestBody: PostUserReviewCloseRequestBody): Call<EmptyResponseBody>

    /**
     * The orderId argument fills the {id} segment of the assistant path, not an orders path.
     */
    @POST("user/assistant/{id}/review")
    fun postUserAssistantIdReview(@Path("id") orderId: Long, @Body postAssistantReviewRequestBody: PostUserAssistantIdReviewRequestBody): Call<EmptyResponseBody>

    @POST("user/orders/{id}/review")
    fun postUserOrdersIdReview(@Path("id") orderId: Long, @Body postReviewRequestBody: PostUserOrdersIdReviewRequestBody): Call<EmptyResponseBody>

    @GET("user/orders/{id}/result")
    fun getUserOrdersIdResult(@Path("id") id: Long): Call<GetUserOrdersIdResultResponseBody>

    /**
     * A POST with no body, so only the id in the path is sent.
     */
    @POST("user/orders/record-card/{id}/view")
    fun postUserOrdersRecordCardOrderIdView(@Path("id") orderId: Long): Call<EmptyResponseBody>

    @POST("user/second-opinion")
    fun postSecondOpinion(@Body body: PostSecondOpinionRequestBody): Call<EmptyResponseBody>

}
