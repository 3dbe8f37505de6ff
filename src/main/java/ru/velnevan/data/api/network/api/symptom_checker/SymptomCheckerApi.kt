/*
 * Declares the Retrofit endpoints of the symptom checker dialog: an init call that starts it from
 * a request body, an answer call that continues it, a recommendations query for one dialog, and a
 * request to send contact details to insurance.
 */
package ru.velnevan.data.api.network.api.symptom_checker

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.SymptomCheckerAnswerRequestBody
import ru.velnevan.data.api.network.requests.SymptomCheckerInitRequestBody
import ru.velnevan.data.api.network.requests.SymptomCheckerSendContactToInsuranceRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.SymptomCheckerAnswerResponseBody
import ru.velnevan.data.api.network.responses.SymptomCheckerInitResponseBody
import ru.velnevan.data.api.network.responses.SymptomCheckerRecommendationsResponseBody

interface SymptomCheckerApi {

    @POST("symptom-checker/init")
    fun postSymptomCheckerInit(
        @Body
        body: SymptomCheckerInitRequestBody
    ) : Call<SymptomCheckerInitResponseBody>

    @POST("symptom-checker/answer")
    fun postSymptomCheckerAnswer(
        @Body
        body: SymptomCheckerAnswerRequestBody
    ) : Call<SymptomCheckerAnswerResponseBody>

    /**
     * The dialog id goes in the dialogUuid query parameter, as in
     * symptom-checker/recommendations?dialogUuid=<id>, rather than in the path.
     */
    @GET("symptom-checker/recommendations")
    fun getSymptomCheckerRecommendations(
        @Query("dialogUuid")
        id : String
    ) : Call<SymptomCheckerRecommendationsResponseBody>


    /**
     * The response body is empty, so a caller learns only whether the call succeeded.
     */
    @POST("symptom-checker/send-contact-to-insurance")
    fun postSymptomCheckerSendContactToInsurance(
        @Body
        body: SymptomCheckerSendContactToInsuranceRequestBody
    ) : Call<EmptyResponseBody>
}
