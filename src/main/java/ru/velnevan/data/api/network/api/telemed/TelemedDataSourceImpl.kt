/*
 * Wraps TelemedApi calls in the inherited executeWithResponse, turning a join into RoomInfo and a
 * leave into a success flag.
 */
package ru.velnevan.data.api.network.api.telemed

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.RoomInfo
import ru.velnevan.data.api.network.requests.PostTelemedByeRequestBody
import ru.velnevan.data.api.network.requests.PostTelemedJoinRequestBody

class TelemedDataSourceImpl(private val telemedApi : TelemedApi) : TelemedDataSource, RetrofitDataSource {

    override fun telemedJoin(consultationId: Long): RoomInfo {
        val response = executeWithResponse { telemedApi.postTelemedJoin(PostTelemedJoinRequestBody(consultationId)) }
        return if (response.success)
            // A successful response with no data, like any failed one, ends in a bare Exception
            // with no message.
            response.data ?: throw Exception()
        else
            throw Exception()
    }

    override fun telemedBye(url: String): Boolean {
        // Sends an empty bye body to the caller's URL, and checkForSuccess turns the response into
        // the returned Boolean.
        return executeWithResponse { telemedApi.postTelemedBye(url, PostTelemedByeRequestBody()) }.checkForSuccess()
    }



}
