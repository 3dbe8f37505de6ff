/*
 * Story operations in terms of models: load the list of stories, or mark one story read and report
 * success.
 */
package ru.velnevan.data.api.network.api.stories

import ru.velnevan.data.api.network.models.Stories

interface StoriesDataSource {
    fun loadStoriesFromServer(): List<Stories>

    fun setReadStory(id : Int) : Boolean

}
