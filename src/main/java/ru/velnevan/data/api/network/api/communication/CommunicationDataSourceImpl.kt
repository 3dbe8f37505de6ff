/*
 * Adapts the communication Retrofit calls to the data-source contract by passing each one through
 * executeWithResponse and converting the wrapped result.
 */
package ru.velnevan.data.api.network.api.communication

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.data.api.network.requests.PostCommunicationMethodsCreateRequestBody

internal class CommunicationDataSourceImpl(
    private val communicationApi: CommunicationApi,
) : CommunicationDataSource, RetrofitDataSource {

    /**
     * Throws a bare Exception when the response fails or has no data, so a list is returned only
     * on success.
     */
    override fun getCommunication(): List<Communication> {
        val response = executeWithResponse { communicationApi.getCommunicationMethods() }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    override fun postCommunication(orderId: Long, type: CommunicationType): Boolean {
        // Sends the enum's value field and returns what checkForSuccess reports.
        return executeWithResponse { communicationApi.postCommunicationMethodsCreate(PostCommunicationMethodsCreateRequestBody(orderId, type.value)) }.checkForSuccess()
    }
}
