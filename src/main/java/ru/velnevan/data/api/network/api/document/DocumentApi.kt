/*
 * Declares the Retrofit endpoints for document agreements: listing them, fetching one by public id
 * as HTML or PDF, recording acceptance, and listing the agreements tied to a consultation. Each
 * method returns an unexecuted Call, which DocumentsDataSourceImpl hands to executeWithResponse.
 * The relative paths resolve against the Retrofit base URL.
 */
package ru.velnevan.data.api.network.api.document

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ru.velnevan.data.api.network.requests.PostDocumentAgreementsRequestBody
import ru.velnevan.data.api.network.requests.PostDocumentConsultationRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetDocumentAgreementsPublicIdHtmlResponseBody
import ru.velnevan.data.api.network.responses.GetDocumentAgreementsPublicIdPdfResponseBody
import ru.velnevan.data.api.network.responses.GetDocumentAgreementsResponseBody
import ru.velnevan.data.api.network.responses.PostDocumentAgreementsResponseBody

//API ДЛЯ ПОЛУЧЕНИЯ ДАННЫХ О ДОКУМЕНТАХ
interface DocumentApi {
    /**
     * Retrofit leaves null query arguments out of the URL, so a call with no arguments asks for
     * the unfiltered list. type is marked encoded, so its value is inserted without further
     * URL-encoding and must already be encoded.
     */
    @GET("document-agreements")
    fun getDocumentAgreements(
        @Query("productId") productId: Long? = null,
        @Query("partnerId") partnerId: Long? = null,
        @Query("type", encoded = true) type: String? = null,
    ): Call<GetDocumentAgreementsResponseBody>

    /**
     * {public-id} is filled from publicId. The html and pdf endpoints differ only in the last path
     * segment and response type.
     */
    @GET("document-agreements/{public-id}/html")
    fun getDocumentAgreementsPublicIdHtml(
        @Path("public-id") publicId: String,
        @Query("orderId") orderId: Long? = null,
    ): Call<GetDocumentAgreementsPublicIdHtmlResponseBody>

    @GET("document-agreements/{public-id}/pdf")
    fun getDocumentAgreementsPublicIdPdf(
        @Path("public-id") publicId: String,
        @Query("orderId") orderId: Long? = null,
    ): Call<GetDocumentAgreementsPublicIdPdfResponseBody>

    @POST("document-agreements")
    fun postDocumentAgreements(
        @Body body: PostDocumentAgreementsRequestBody,
    ): Call<EmptyResponseBody>

    /**
     * Although a POST, it is used to read: its response body is what DocumentsDataSourceImpl
     * returns as the document list for a slot.
     */
    @POST("document-consultation-agreements")
    fun postDocumentConsultationAgreements(
        @Body body: PostDocumentConsultationRequestBody,
    ): Call<PostDocumentAgreementsResponseBody>
}
