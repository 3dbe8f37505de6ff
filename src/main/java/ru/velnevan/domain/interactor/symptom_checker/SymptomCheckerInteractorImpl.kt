/*
 * Adapts SymptomCheckerDataSource to flows: init starts a session, answer fetches the next step,
 * recommendations gets the final result, and the insurance call sends a contact, all keyed by the
 * id from init. Each method returns a cold flow that calls the data source once per collection.
 */
package ru.velnevan.domain.interactor.symptom_checker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerDataSource
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.QuestionnaireType
import ru.velnevan.data.api.network.models.Result

class SymptomCheckerInteractorImpl(
    private val symptomCheckerDataSource: SymptomCheckerDataSource,
) : SymptomCheckerInteractor {

    /**
     * With default arguments it has no replay or buffer, so an emit with no collectors is dropped,
     * and with collectors it suspends until each one has taken the value.
     */
    override val symptomCheckerStepMutableSharedFlow: MutableSharedFlow<Pair<QuestionnaireType, Answer?>> =
        MutableSharedFlow()

    override fun symptomCheckerInit(text: String): Flow<Answer> =
        flow {
            emit(
                symptomCheckerDataSource.symptomCheckerInit(text)
            )
        }

    override fun symptomCheckerAnswer(id: String, text: String): Flow<Answer> =
        flow {
            emit(
                symptomCheckerDataSource.symptomCheckerAnswer(id, text)
            )
        }

    override fun symptomCheckerRecommendations(id: String): Flow<Result> =
        flow {
            emit(
                symptomCheckerDataSource.symptomCheckerRecommendations(id)
            )
        }

    override fun symptomCheckerSendContactToInsurance(id: String): Flow<Boolean> =
        flow {
            emit(
                symptomCheckerDataSource.symptomCheckerSendContactToInsurance(id)
            )
        }

}
