/*
 * Wraps StoriesDataSource calls in cold flows, so each collection of getStories or setReadStory
 * calls the data source again and emits its single result.
 */
package ru.velnevan.domain.interactor.stories

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.stories.StoriesDataSource
import ru.velnevan.data.api.network.models.Stories

class StoriesInteractorImpl(
    private val storiesDataSource: StoriesDataSource,
) : StoriesInteractor {

    /**
     * Получение данных историй
     *
     * @return List<Stories>
     */
    override fun getStories(): Flow<List<Stories>> = flow {
        // Nothing loads until the flow is collected, and an exception from the data source goes to
        // the collector.
        emit(storiesDataSource.loadStoriesFromServer())
    }

    override fun setReadStory(id: Int): Flow<Boolean> = flow {
        emit(storiesDataSource.setReadStory(id = id))
    }
}
