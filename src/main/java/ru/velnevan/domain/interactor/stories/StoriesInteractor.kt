package ru.velnevan.domain.interactor.stories

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Stories

/**
 * Stories flows are cold, so each collection triggers a new server request.
 */
interface StoriesInteractor {
    /**
     * Получение историй
     */
    fun getStories(): Flow<List<Stories>>

    /**
     * Установить прочитанную историю
     *
     * @param id - идентификатор сущности
     */
    fun setReadStory(id: Int): Flow<Boolean>
}
