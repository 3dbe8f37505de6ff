/*
 * Wraps each UserApi call in executeWithResponse and turns the response into either its data or an
 * exception. Every read method follows one pattern: a false success flag or null data throws a
 * bare Exception, otherwise the data is returned. Write methods hand the response to
 * checkForSuccess and return its result. Only anonymousAuthorization and refreshTokens touch
 * UserSession; they store the received tokens before returning, so the session already holds the
 * new tokens when the caller continues.
 */
package ru.velnevan.data.api.network.api.user

import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.AuthData
import ru.velnevan.data.api.network.models.ConsultationParam
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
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

/**
 * The API client and the session are injected; the session is written to and never read here.
 */
class UserDataSourceImpl(
    private val userApi: UserApi,
    private val session: UserSession
) : UserDataSource, RetrofitDataSource {

    /**
     * Throws if the call failed or returned no data; otherwise saves the tokens with isAnonym =
     * true and returns whether both tokens were present. Example: accessToken "a" and refreshToken
     * null store "a" and "" in the session and return false, so tokens are saved even when the
     * result is false.
     */
    override fun anonymousAuthorization(): Boolean {
        val response = executeWithResponse { userApi.postUserAuthAnonymous() }
        if (!response.success) throw Exception()

        // A null token is stored as an empty string, not rejected.
        response.data?.let {
            it.apply {
                session.saveAuthorizationData(
                    accessToken ?: "",
                    refreshToken ?: "",
                    isAnonym = true
                )
            }
        } ?: throw Exception()

        (response.data as AuthData).also {
            return !(it.accessToken == null || it.refreshToken == null)
        }

    }

    /**
     * Sends the given refresh token in the request body and returns the server's AuthData after
     * storing its tokens in the session, with null tokens stored as empty strings.
     */
    override fun refreshTokens(token: String): AuthData {
        val response = executeWithResponse {
            userApi.postUserRefresh(PostUserRefreshRequestBody(token))
        }
        if (!response.success) throw Exception()

        // When data is null this block is skipped, nothing is saved, and the elvis below throws.
        response.data?.apply {
            session.saveAuthorizationData(
                accessToken ?: "",
                refreshToken ?: ""
            )
        }

        return response.data ?: throw Exception()
    }


    /**
     * A failed call and a successful call with no body both end in the same bare Exception, so
     * callers cannot tell them apart; the same holds for every read method below.
     */
    override fun loadProfileFields() = executeWithResponse { userApi.getUserFields() }
        .run { if (success) data ?: throw Exception() else throw Exception() }


    /**
     * The map is sent unchanged as the request body; any success handling is left to
     * checkForSuccess.
     */
    override fun saveUpdates(map: Map<String, String>) =
        with(executeWithResponse { userApi.postUserFields(map) }) { checkForSuccess() }


    override fun loadUserProfile() = executeWithResponse { userApi.getUserProfile() }
        .run { if (success) data ?: throw Exception() else throw Exception() }


    override fun saveEmail(email: String) =
        with(executeWithResponse { userApi.postProfileEmail(PostChangeEmailRequestBody(email)) }) { checkForSuccess() }


    /**
     * Attaches files to the chat by their ids; the ids are passed through without checks, so an
     * empty list is sent as is.
     */
    override fun sendMyFiles(chatId: Long, filesIds: List<Long>) =
        with(executeWithResponse {
            userApi.postUserFilesChatIdAttach(
                chatId,
                PostUserFilesChatIdAttachRequestBody(filesIds)
            )
        }) {
            checkForSuccess()
        }

    /**
     * connectionReview may be null and is passed into the request body unchanged.
     */
    override fun sendUserReview(
        orderId: Long,
        estimate: Int,
        review: String,
        connectionReview: Int?,
    ) = with(
        executeWithResponse {
            userApi.postUserOrdersIdReview(
                orderId,
                PostUserOrdersIdReviewRequestBody(estimate, review ?: "", connectionReview)
            )
        }
    ) { checkForSuccess() }

    /**
     * A null type or medcardId is sent as null, so the API call receives no value for that filter.
     */
    override fun loadConsultations(type: ConsultationParam?, medcardId: Long?) =
        executeWithResponse { userApi.getUserOrders(type?.value, medcardId) }
            .run { if (success) data ?: throw Exception() else throw Exception() }

    override fun loadConsultationDetails(id: Long) =
        executeWithResponse { userApi.getUserOrderId(id) }
            .run { if (success) data ?: throw Exception() else throw Exception() }

    override fun loadConsultationResults(id: Long) =
        executeWithResponse { userApi.getUserOrdersIdResult(id) }
            .run { if (success) data ?: throw Exception() else throw Exception() }

    override fun loadConsultationPdfFromServer(id: Long) =
        executeWithResponse { userApi.getUserOrderIdPdf(id) }
            .run { if (success) data ?: throw Exception() else throw Exception() }

    /**
     * Takes no arguments; the card to load is chosen by the server.
     */
    override fun loadConsultationMainScreenCard() = executeWithResponse {
        userApi.getUserOrdersRecordCard()
    }.run { if (success) data ?: throw Exception() else throw Exception() }

    /**
     * Reports to the server that the card for this order was viewed.
     */
    override fun setConsultationCard(orderId: Long) =
        with(executeWithResponse { userApi.postUserOrdersRecordCardOrderIdView(orderId) }) {
            checkForSuccess()
        }

    override fun loadFilesFromServer() = executeWithResponse { userApi.getUserFiles() }
        .run { if (success) data ?: throw Exception() else throw Exception() }


    override fun loadFileFromServer(fileId: Long) =
        executeWithResponse { userApi.getUserFilesId(fileId) }
            .run { if (success) data ?: throw Exception() else throw Exception() }


    override fun loadFileTypesFromServer() =
        executeWithResponse { userApi.getUserFilesTypes() }
            .run { if (success) data ?: throw Exception() else throw Exception() }


    /**
     * Copies the domain FileType's id, code and title into the request's own nested FileType
     * before sending.
     */
    override fun editFile(fileId: Long, title: String, fileType: FileType) = with(
        executeWithResponse {
            userApi.postUserFilesUpdateId(
                fileId,
                PostUserFilesUpdateIdRequestBody(
                    title,
                    PostUserFilesUpdateIdRequestBody.FileType(
                        fileType.id,
                        fileType.code,
                        fileType.title
                    )
                )
            )
        }
    ) { checkForSuccess() }


    /**
     * Each FileModel becomes one FileInfo, with its name written into both the first and last
     * fields; the whole list goes out in a single request.
     */
    override fun saveBasketFiles(list: List<FileModel>) = with(
        executeWithResponse {
            userApi.postUserFilesCreate(PostUserFilesCreateRequestBody(list.map {
                PostUserFilesCreateRequestBody.FileInfo(it.name, it.type, it.base64, it.mimeType, it.name)
            }))
        }
    ) { checkForSuccess() }


    /**
     * Deletes a single file by id; a failure is reported only through checkForSuccess.
     */
    override fun deleteFile(id: Long) = with(
        executeWithResponse {
            userApi.deleteUserFilesDeleteId(id)
        }
    ) { checkForSuccess() }


    override fun loadNotificationsFromServer() =
        executeWithResponse { userApi.getUserNotifications() }
            .run { if (success) data ?: throw Exception() else throw Exception() }

    /**
     * All given ids are sent in one request.
     */
    override fun markNotificationsAsRead(ids: List<Long>) = with(
        executeWithResponse {
            userApi.postUserNotifications(PostUserNotificationsRequestBody(ids))
        }
    ) { checkForSuccess() }

    override fun getReviews() = executeWithResponse { userApi.getUserReviews() }
        .run { if (success) data ?: throw Exception() else throw Exception() }

    /**
     * The order id is sent in the request body rather than in the path.
     */
    override fun closeReview(orderId: Long) = with(executeWithResponse {
        userApi.postUserReviewClose(
            PostUserReviewCloseRequestBody(orderId)
        )
    }) { checkForSuccess() }

    /**
     * doctorId, estimate and a possibly null review go in the body, while orderId is passed
     * separately.
     */
    override fun setAssistantRate(
        orderId: Long,
        doctorId: String,
        estimate: Int,
        review: String?
    ) = with(executeWithResponse {
        userApi.postUserAssistantIdReview(
            orderId, PostUserAssistantIdReviewRequestBody(doctorId, estimate, review)
        )
    }) { checkForSuccess() }

    override fun loadedScheduledConsultations() =
        executeWithResponse { userApi.getUserOrdersScheduled() }
            .run { if (success) data ?: throw Exception() else throw Exception() }

    override fun loadedFinishedConsultations() =
        executeWithResponse { userApi.getUserOrdersFinished() }
            .run { if (success) data ?: throw Exception() else throw Exception() }

    /**
     * emcId, description and the list of file ids are sent in one request body.
     */
    override fun requestSecondOpinion(emcId: Long,description: String,file: List<Long>) =
        with(executeWithResponse { userApi.postSecondOpinion(PostSecondOpinionRequestBody(emcId,description,file)) }){
            checkForSuccess()
        }
}
