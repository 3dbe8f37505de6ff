/*
 * Declares the Retrofit endpoints for fetching the story list and for marking one story as viewed,
 * with the story id placed in the URL path.
 */
package ru.velnevan.data.api.network.api.stories

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetShopStoriesResponseBody

interface StoriesApi {

    @GET("stories")
    fun getStories() : Call<GetShopStoriesResponseBody>

    @POST("stories/{id}/viewed")
    fun postStoriesIdViewed(
        @Path("id") id: Int
    ) : Call<EmptyResponseBody>
}
