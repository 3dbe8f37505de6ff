/*
 * Adapts StoriesApi to StoriesDataSource by running each Call through executeWithResponse from
 * RetrofitDataSource. Loading throws a bare Exception when success is false or data is null.
 * Marking a story viewed returns the Boolean produced by checkForSuccess.
 */
package ru.velnevan.data.api.network.api.stories

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Stories

class StoriesDataSourceImpl(
    private val storiesApi: StoriesApi
) : StoriesDataSource, RetrofitDataSource {
    override fun loadStoriesFromServer(): List<Stories> {
       val response = executeWithResponse { storiesApi.getStories() }
       if (!response.success) throw Exception()
       return response.data ?: throw Exception()
    }

    override fun setReadStory(id: Int): Boolean {
        return executeWithResponse { storiesApi.postStoriesIdViewed(id) }.checkForSuccess()
    }

}
