/*
 * Symptom-checker operations in terms of models: starting or continuing a dialog yields an Answer,
 * recommendations yield a Result, and forwarding contact yields a success flag.
 */
package ru.velnevan.data.api.network.api.symptom_checker

import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.Result

interface SymptomCheckerDataSource {

    fun symptomCheckerInit(text : String) : Answer

    fun symptomCheckerAnswer(id : String, text: String) : Answer

    fun symptomCheckerRecommendations(id : String) : Result

    fun symptomCheckerSendContactToInsurance(id : String) : Boolean
}
