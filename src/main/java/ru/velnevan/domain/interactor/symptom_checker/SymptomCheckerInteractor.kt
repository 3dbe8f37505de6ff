package ru.velnevan.domain.interactor.symptom_checker

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.QuestionnaireType
import ru.velnevan.data.api.network.models.Result

/**
 * Доменный интерфейс для взаимодействия с SymptomCheckerDataSource
 */
interface SymptomCheckerInteractor {

    /**
     * Общий поток шагов чек-листа: пара из типа опроса и ответа
     */
    val symptomCheckerStepMutableSharedFlow: MutableSharedFlow<Pair<QuestionnaireType, Answer?>>

    /**
     * Метод для взаимодействия с [ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerDataSource.symptomCheckerInit]
     * и обработки полученных результатов. Заполненных пользователем данных о симптомах, жалобах и локализации.
     *
     * @param text данные о здоровье пользователя.
     * @return [Answer]
     */
    fun symptomCheckerInit(text: String): Flow<Answer>

    /**
     * Метод для взаимодействия с [ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerDataSource.symptomCheckerAnswer]
     * и обработки полученных результатов. Получения следующего шага.
     *
     * @param id идентификатор получениый от сервера в ответе на [symptomCheckerInit]
     * @param text ответ пользователя
     * @return [Answer]
     */
    fun symptomCheckerAnswer(id: String, text: String): Flow<Answer>

    /**
     * Метод для взаимодействия с [ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerDataSource.symptomCheckerRecommendations]
     * и обработки полученных результатов. Получения последнего шага.
     *
     * @param id идентификатор получениый от сервера в ответе на [symptomCheckerInit]
     * @return [Result]
     */
    fun symptomCheckerRecommendations(id: String): Flow<Result>

    /**
     * Метод для взаимодействия с [ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerDataSource.symptomCheckerSendContactToInsurance]
     * и обработки полученных результатов. Отправка контакта для подключения страхования.
     * @param id идентификатор полученный от сервера в ответе на [symptomCheckerInit]
     * @return [Boolean] (true если успешно или false)
     */
    fun symptomCheckerSendContactToInsurance(id: String): Flow<Boolean>
}
