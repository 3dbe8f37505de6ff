/*
 * Implements the assistant chat data source on top of AssistantApi and runs every call through
 * executeWithResponse from RetrofitDataSource. The loads and the confirmation lookup unwrap the
 * response data. They throw a bare Exception when the response is unsuccessful or its data is
 * null, so callers must catch it. createDoctorRequest instead returns whatever Boolean
 * checkForSuccess produces.
 */
package ru.velnevan.data.api.network.api.assistant

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.ChatAssistant
import ru.velnevan.data.api.network.models.ChatAssistantAllowed
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.data.api.network.models.HelpFindingCard
import ru.velnevan.data.api.network.models.OrderInfoAppeal
import ru.velnevan.data.api.network.requests.PostAssistantConfirmationRequestDoctorRequestBody
import ru.velnevan.data.api.network.requests.PostAssistantCreateRequestDoctorRequestBody

class ChatAssistantDataSourceImpl(
    private val assistantApi: AssistantApi
) : RetrofitDataSource, ChatAssistantDataSource {

    override fun loadIsChatAssistantAvailable(): ChatAssistantAllowed {
        val response = executeWithResponse { assistantApi.getAssistantChatAllowed() }
        // Success is checked before data, so an unsuccessful response throws even if it carries a
        // body.
        if (!response.success) {
            throw Exception()
        }
        // A successful response with null data is also treated as a failure.
        return response.data ?: throw Exception()
    }

    override fun loadChatAssistantData(): ChatAssistant {
        val response = executeWithResponse { assistantApi.getAssistantChatData() }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    /**
     * Each request field maps one-to-one from ConfirmHandling.
     */
    override fun getConfirmHandlerInfo(confirmHandling: ConfirmHandling): OrderInfoAppeal {
        val response = executeWithResponse {
            assistantApi.postAssistantConfirmationRequestDoctor(
                PostAssistantConfirmationRequestDoctorRequestBody(
                    specializationId = confirmHandling.specializationId,
                    clinicId = confirmHandling.clinicId,
                    doctor = confirmHandling.doctor,
                    date = confirmHandling.date,
                    timeFrom = confirmHandling.timeFrom,
                    timeTo = confirmHandling.timeTo,
                )
            )
        }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    /**
     * Builds the same six-field body as getConfirmHandlerInfo but posts it to the create endpoint;
     * with an empty response body, the result of checkForSuccess is all it returns.
     */
    override fun createDoctorRequest(confirmHandling: ConfirmHandling): Boolean {
        val response = executeWithResponse {
            assistantApi.postAssistantCreateRequestDoctor(
                PostAssistantCreateRequestDoctorRequestBody(
                    specializationId = confirmHandling.specializationId,
                    clinicId = confirmHandling.clinicId,
                    doctor = confirmHandling.doctor,
                    date = confirmHandling.date,
                    timeFrom = confirmHandling.timeFrom,
                    timeTo = confirmHandling.timeTo,
                )
            )
        }
        return checkForSuccess(response)
    }

    /**
     * Loads the help card from the assistant-help endpoint and applies the same throw-on-failure
     * handling as the other loads.
     */
    override fun loadedInfoCard(): HelpFindingCard {
        val response = executeWithResponse { assistantApi.getAssistantHelp() }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }
}
