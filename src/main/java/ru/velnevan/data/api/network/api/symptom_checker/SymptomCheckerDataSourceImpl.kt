/*
 * Wraps SymptomCheckerApi. Each method builds the request body from its arguments, runs the Call
 * through executeWithResponse and unwraps the outcome. The three data-returning methods throw a
 * plain Exception both when success is false and when data is null, so callers receive the same
 * exception type in either case. The insurance call returns the Boolean from checkForSuccess
 * instead of throwing.
 */
package ru.velnevan.data.api.network.api.symptom_checker

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.Result
import ru.velnevan.data.api.network.requests.SymptomCheckerAnswerRequestBody
import ru.velnevan.data.api.network.requests.SymptomCheckerInitRequestBody
import ru.velnevan.data.api.network.requests.SymptomCheckerSendContactToInsuranceRequestBody

class SymptomCheckerDataSourceImpl(
    private val symptomCheckerApi: SymptomCheckerApi
) : SymptomCheckerDataSource, RetrofitDataSource {

    override fun symptomCheckerInit(text: String): Answer {
        val response = executeWithResponse { symptomCheckerApi.postSymptomCheckerInit(SymptomCheckerInitRequestBody(text)) }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    /**
     * The dialog id is passed first into SymptomCheckerAnswerRequestBody, followed by the user's
     * text. Swapping them would send the text as the id.
     */
    override fun symptomCheckerAnswer(id: String, text: String): Answer {
        val response = executeWithResponse { symptomCheckerApi.postSymptomCheckerAnswer(SymptomCheckerAnswerRequestBody(id,text)) }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    /**
     * The id is sent unchanged as the dialogUuid query parameter.
     */
    override fun symptomCheckerRecommendations(id: String): Result {
        val response = executeWithResponse { symptomCheckerApi.getSymptomCheckerRecommendations(id) }
        if (!response.success) throw Exception()
        return response.data ?: throw Exception()
    }

    override fun symptomCheckerSendContactToInsurance(id: String): Boolean {
        return executeWithResponse { symptomCheckerApi.postSymptomCheckerSendContactToInsurance(SymptomCheckerSendContactToInsuranceRequestBody(id)) }.checkForSuccess()
    }

}
